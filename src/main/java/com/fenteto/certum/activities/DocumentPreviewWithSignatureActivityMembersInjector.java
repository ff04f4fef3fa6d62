/*
 * Fills five injected fields of DocumentPreviewWithSignatureActivity from providers held since
 * construction. injectMembers asks each provider for one value per call, in declaration order, and
 * passes it to a matching static setter. Each setter is a single field write, so their order does
 * not change the result. The static setters carry qualifier names and can also be called directly
 * with ready values.
 */
package com.fenteto.certum.activities;

import dagger.MembersInjector;

import java.security.MessageDigest;

import javax.inject.Named;
import javax.inject.Provider;

import api.CertificateApiClient;

import app.storage.FileStore;

import storage.ActivationContext;

/**
 * A {@link MembersInjector} implementation for {@link DocumentPreviewWithSignatureActivity}.
 */
public final class DocumentPreviewWithSignatureActivityMembersInjector implements MembersInjector<DocumentPreviewWithSignatureActivity> {

  private final Provider<MessageDigest> digestProvider;
  private final Provider<FileStore> publicFileManagerProvider;
  /**
   * This provider has the same FileStore type as publicFileManagerProvider, so the two are told
   * apart only by argument position. Swapping the second and third constructor arguments swaps the
   * unsigned and signed stores.
   */
  private final Provider<FileStore> publicFileManagerSignedProvider;
  private final Provider<CertificateApiClient> documentStoreProvider;
  private final Provider<ActivationContext> activationContextProvider;

  public DocumentPreviewWithSignatureActivityMembersInjector(Provider<MessageDigest> digestProvider,
      Provider<FileStore> publicFileManagerProvider,
      Provider<FileStore> publicFileManagerSignedProvider,
      Provider<CertificateApiClient> documentStoreProvider,
      Provider<ActivationContext> activationContextProvider) {
    this.digestProvider = digestProvider;
    this.publicFileManagerProvider = publicFileManagerProvider;
    this.publicFileManagerSignedProvider = publicFileManagerSignedProvider;
    this.documentStoreProvider = documentStoreProvider;
    this.activationContextProvider = activationContextProvider;
  }

  @Override
  public void injectMembers(DocumentPreviewWithSignatureActivity instance) {
    // Whether each get() returns a new or a shared instance depends on the provider's binding.
    // This class keeps no values of its own between calls.
    injectDigest(instance, digestProvider.get());
    injectPublicFileManager(instance, publicFileManagerProvider.get());
    injectPublicFileManagerSigned(instance, publicFileManagerSignedProvider.get());
    injectDocumentStore(instance, documentStoreProvider.get());
    injectActivationContext(instance, activationContextProvider.get());
  }

  @Named("MESSAGE_DIGEST_SHA256")
  public static void injectDigest(DocumentPreviewWithSignatureActivity instance,
      MessageDigest sha256Digest) {
    instance.sha256Digest = sha256Digest;
  }

  @Named("PUBLIC_FILE_MANAGER")
  public static void injectPublicFileManager(DocumentPreviewWithSignatureActivity instance,
      FileStore publicFileManager) {
    instance.publicFileManager = publicFileManager;
  }

  @Named("PUBLIC_FILE_MANAGER_SIGNED")
  public static void injectPublicFileManagerSigned(DocumentPreviewWithSignatureActivity instance,
      FileStore publicSignedFileManager) {
    instance.publicSignedFileManager = publicSignedFileManager;
  }

  public static void injectDocumentStore(DocumentPreviewWithSignatureActivity instance,
      CertificateApiClient certificateApiClient) {
    // The CertificateApiClient goes into the field named cardLoader, not a field named after its
    // type.
    instance.cardLoader = certificateApiClient;
  }

  public static void injectActivationContext(DocumentPreviewWithSignatureActivity instance,
      ActivationContext activationContext) {
    // The ActivationContext goes into the field named sessionStore.
    instance.sessionStore = activationContext;
  }

}
