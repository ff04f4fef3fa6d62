/*
 * Static setters for FilesTabParent's injected fields: the two file stores, told apart by the
 * PUBLIC_FILE_MANAGER and PUBLIC_FILE_MANAGER_SIGNED qualifiers, plus the API client and the
 * session. Callers pass the target fragment to each method.
 */
package com.fenteto.certum.fragments;

import com.fenteto.certum.models.UserSession;

import api.CertificateApiClient;

import javax.inject.Named;

import app.storage.FileStore;

public final class FilesTabFragmentMembersInjector {
  @Named("PUBLIC_FILE_MANAGER")
  public static void injectPublicFileManager(FilesTabParent filesTabParent,
      FileStore publicFileManager) {
    filesTabParent.publicFileManager = publicFileManager;
  }

  @Named("PUBLIC_FILE_MANAGER_SIGNED")
  public static void injectSignedFileManager(FilesTabParent filesTabParent,
      FileStore signedFileManager) {
    filesTabParent.signedFileManager = signedFileManager;
  }

  public static void injectCertificateApiClient(FilesTabParent filesTabParent, CertificateApiClient cardService) {
    filesTabParent.cardService = cardService;
  }

  /**
   * The session set here is what FilesTabParent.getCardRepository returns in place of the base
   * field.
   */
  public static void injectUserSession(FilesTabParent filesTabParent, UserSession cardStore) {
    filesTabParent.cardStore = cardStore;
  }
}
