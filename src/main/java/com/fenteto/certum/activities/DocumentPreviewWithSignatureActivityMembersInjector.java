package com.fenteto.certum.activities;

import dagger.MembersInjector;

import java.security.MessageDigest;

import javax.inject.Named;

import api.CertificateApiClient;

import app.storage.FileStore;

import storage.ActivationContext;

/**
 * A {@link MembersInjector} implementation for {@link DocumentPreviewWithSignatureActivity}.
 */
public final class DocumentPreviewWithSignatureActivityMembersInjector implements MembersInjector<DocumentPreviewWithSignatureActivity> {

  @Named("MESSAGE_DIGEST_SHA256")
  public static void injectDigest(DocumentPreviewWithSignatureActivity instance,
      MessageDigest sha256Digest) {
    instance.sha256Digest = sha256Digest;
  }

  /**
   * Two FileStore bindings exist; the qualifier decides whether the plain or signed one fills each
   * field, so the names must not be swapped.
   */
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

  /**
   * Unqualified; the CertificateApiClient is stored as cardLoader.
   */
  public static void injectDocumentStore(DocumentPreviewWithSignatureActivity instance,
      CertificateApiClient documentInfo) {
    instance.cardLoader = documentInfo;
  }

  /**
   * Stored as sessionStore.
   */
  public static void injectActivationContext(DocumentPreviewWithSignatureActivity instance,
      ActivationContext service) {
    instance.sessionStore = service;
  }

}
