/*
 * Dagger members injector for SignService. It holds one Provider per injected field, and
 * injectMembers asks each provider for a value and assigns it straight into the service's
 * protected fields. The three FileStore providers share a type and are told apart only by their
 * @Named qualifiers, so each must arrive in its matching constructor position. The static inject
 * methods each set one field and can also be called on their own.
 */
package com.fenteto.certum.services;

import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.network.sfs.SignatureFormatService;

import dagger.MembersInjector;

import java.util.Properties;

import javax.inject.Named;
import javax.inject.Provider;

import app.storage.FileStore;

import store.DefaultStore;

public final class SignServiceMembersInjector implements MembersInjector<SignService> {

    private final Provider<SignatureFormatService> signatureApiProvider;
    private final Provider<UserSession> sessionManagerProvider;
    private final Provider<FileStore> privateFileManagerProvider;
    private final Provider<FileStore> publicFileManagerProvider;
    private final Provider<FileStore> signedFileManagerProvider;
    private final Provider<DefaultStore> notificationBuilderProvider;
    private final Provider<Properties> sfsPropertiesProvider;

    /**
     * The three FileStore arguments have the same type, so swapping them still compiles but sends
     * files to the wrong store, for example signed output into the private one.
     */
    public SignServiceMembersInjector(Provider<SignatureFormatService> signatureApiProvider,
            Provider<UserSession> sessionManagerProvider,
            @Named("PRIVATE_FILE_MANAGER") Provider<FileStore> privateFileManagerProvider,
            @Named("PUBLIC_FILE_MANAGER") Provider<FileStore> publicFileManagerProvider,
            @Named("PUBLIC_FILE_MANAGER_SIGNED") Provider<FileStore> signedFileManagerProvider,
            Provider<DefaultStore> notificationBuilderProvider,
            @Named("PROPERTIES_SFS") Provider<Properties> sfsPropertiesProvider) {
        this.signatureApiProvider = signatureApiProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.privateFileManagerProvider = privateFileManagerProvider;
        this.publicFileManagerProvider = publicFileManagerProvider;
        this.signedFileManagerProvider = signedFileManagerProvider;
        this.notificationBuilderProvider = notificationBuilderProvider;
        this.sfsPropertiesProvider = sfsPropertiesProvider;
    }

    @Override
    public void injectMembers(SignService instance) {
        injectSignatureApi(instance, signatureApiProvider.get());
        injectSessionManager(instance, sessionManagerProvider.get());
        injectPrivateFileManager(instance, privateFileManagerProvider.get());
        injectPublicFileManager(instance, publicFileManagerProvider.get());
        injectSignedFileManager(instance, signedFileManagerProvider.get());
        injectNotificationBuilder(instance, notificationBuilderProvider.get());
        injectSfsProperties(instance, sfsPropertiesProvider.get());
    }

    /**
     * Direct field writes work because this class is in the same package as SignService and its
     * protected fields.
     */
    public static void injectNotificationBuilder(SignService service, DefaultStore notificationBuilder) {
        service.notificationBuilder = notificationBuilder;
    }

    @Named("PRIVATE_FILE_MANAGER")
    public static void injectPrivateFileManager(SignService service, FileStore privateFileManager) {
        service.privateFileManager = privateFileManager;
    }

    @Named("PROPERTIES_SFS")
    public static void injectSfsProperties(SignService service, Properties sfsProperties) {
        service.sfsProperties = sfsProperties;
    }

    @Named("PUBLIC_FILE_MANAGER")
    public static void injectPublicFileManager(SignService service, FileStore publicFileManager) {
        service.publicFileManager = publicFileManager;
    }

    @Named("PUBLIC_FILE_MANAGER_SIGNED")
    public static void injectSignedFileManager(SignService service, FileStore signedFileManager) {
        service.signedFileManager = signedFileManager;
    }

    public static void injectSignatureApi(SignService service, SignatureFormatService signatureApi) {
        service.signatureApi = signatureApi;
    }

    public static void injectSessionManager(SignService service, UserSession sessionManager) {
        service.sessionManager = sessionManager;
    }
}
