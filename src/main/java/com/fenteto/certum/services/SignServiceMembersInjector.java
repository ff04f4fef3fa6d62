package com.fenteto.certum.services;

import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.network.sfs.SignatureFormatService;

import dagger.MembersInjector;

import java.util.Properties;

import javax.inject.Named;

import app.storage.FileStore;

import store.DefaultStore;

/**
 * Dagger field injector for SignService. Each setter assigns exactly one injected field.
 */
public final class SignServiceMembersInjector implements MembersInjector<SignService> {
    /**
     * The field named userSession holds the notification builder store, not the UserSession.
     */
    public static void injectUserSession(SignService service, DefaultStore userSession) {
        service.userSession = userSession;
    }

    /**
     * The qualifiers match those on the fields, so each FileStore and the Properties go to the
     * right field.
     */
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
