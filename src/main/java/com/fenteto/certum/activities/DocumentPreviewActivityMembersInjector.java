/*
 * Holds one provider per injected field of DocumentPreviewActivity. On injectMembers it pulls a
 * value from each provider and assigns it through the matching static setter.
 */
package com.fenteto.certum.activities;

import dagger.MembersInjector;

import java.security.MessageDigest;

import javax.inject.Named;
import javax.inject.Provider;

import api.CertificateApiClient;
import app.storage.FileStore;

/**
 * Sets DocumentPreviewActivity's injected fields.
 */
public final class DocumentPreviewActivityMembersInjector implements MembersInjector<DocumentPreviewActivity> {

  private final Provider<MessageDigest> digestProvider;
  private final Provider<FileStore> publicFileManagerProvider;
  private final Provider<FileStore> publicFileManagerSignedProvider;
  private final Provider<CertificateApiClient> documentStoreProvider;

  /**
   * Two arguments share the type Provider<FileStore>, so only their position tells the plain store
   * from the signed one; swapping them still compiles and silently swaps the stores.
   */
  public DocumentPreviewActivityMembersInjector(Provider<MessageDigest> digestProvider,
      Provider<FileStore> publicFileManagerProvider,
      Provider<FileStore> publicFileManagerSignedProvider,
      Provider<CertificateApiClient> documentStoreProvider) {
    this.digestProvider = digestProvider;
    this.publicFileManagerProvider = publicFileManagerProvider;
    this.publicFileManagerSignedProvider = publicFileManagerSignedProvider;
    this.documentStoreProvider = documentStoreProvider;
  }

  @Override
  public void injectMembers(DocumentPreviewActivity instance) {
    // get() is called at each injection, so whether screens share an instance depends on how each
    // provider is scoped, not on this class.
    injectDigest(instance, digestProvider.get());
    injectPublicFileManager(instance, publicFileManagerProvider.get());
    injectPublicFileManagerSigned(instance, publicFileManagerSignedProvider.get());
    injectDocumentStore(instance, documentStoreProvider.get());
  }

  @Named("MESSAGE_DIGEST_SHA256")
  public static void injectDigest(DocumentPreviewActivity instance, MessageDigest sha256Digest) {
    instance.sha256Digest = sha256Digest;
  }

  @Named("PUBLIC_FILE_MANAGER")
  public static void injectPublicFileManager(DocumentPreviewActivity instance,
      FileStore publicFileManager) {
    instance.publicFileManager = publicFileManager;
  }

  @Named("PUBLIC_FILE_MANAGER_SIGNED")
  public static void injectPublicFileManagerSigned(DocumentPreviewActivity instance,
      FileStore publicSignedFileManager) {
    instance.publicSignedFileManager = publicSignedFileManager;
  }

  /**
   * documentStore has no qualifier, so it takes the unqualified CertificateApiClient binding.
   */
  public static void injectDocumentStore(DocumentPreviewActivity instance,
      CertificateApiClient documentStore) {
    instance.documentStore = documentStore;
  }
}
