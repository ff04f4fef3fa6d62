package com.fenteto.certum.fragments;

import com.fenteto.certum.models.UserSession;

import api.CertificateApiClient;

import javax.inject.Named;

import app.storage.FileStore;

/**
 * Static setters for the injected fields of FilesTabParent. The fields are protected, so this
 * class must stay in their package.
 */
public final class FilesTabFragmentMembersInjector {
  @Named("PUBLIC_FILE_MANAGER")
  public static void injectPublicFileManager(FilesTabParent baseFileSendFragment,
      FileStore publicFileManager) {
    baseFileSendFragment.publicFileManager = publicFileManager;
  }

  @Named("PUBLIC_FILE_MANAGER_SIGNED")
  public static void injectSignedFileManager(FilesTabParent baseFileSendFragment,
      FileStore signedFileManager) {
    baseFileSendFragment.signedFileManager = signedFileManager;
  }

  public static void injectCertificateApiClient(FilesTabParent baseFileSendFragment, CertificateApiClient cardService) {
    baseFileSendFragment.cardService = cardService;
  }

  public static void injectUserSession(FilesTabParent baseFileSendFragment, UserSession cardStore) {
    baseFileSendFragment.cardStore = cardStore;
  }
}
