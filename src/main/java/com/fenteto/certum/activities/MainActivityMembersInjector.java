/*
 * Copies three providers' values into MainActivity's protected fields when injectMembers is
 * called. Each call asks every provider for its value again and passes it to one static setter per
 * field. Because the setters are public and static, the three fields can also be set one by one.
 * The fields must stay non-private and keep these names and types for these assignments to work.
 */
package com.fenteto.certum.activities;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import api.CertificateApiClient;
import app.storage.FileStore;
import storage.ActivationContext;

/**
 * Sets MainActivity's injected fields.
 */
public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {

  /**
   * Kept from construction, and read on every injectMembers call rather than once.
   */
  private final Provider<ActivationContext> activationContextProvider;
  private final Provider<CertificateApiClient> documentStoreProvider;
  private final Provider<FileStore> privateFileManagerProvider;

  public MainActivityMembersInjector(Provider<ActivationContext> activationContextProvider,
      Provider<CertificateApiClient> documentStoreProvider,
      Provider<FileStore> privateFileManagerProvider) {
    this.activationContextProvider = activationContextProvider;
    this.documentStoreProvider = documentStoreProvider;
    this.privateFileManagerProvider = privateFileManagerProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // All three providers are read in this order on each injection.
    injectActivationContext(instance, activationContextProvider.get());
    injectDocumentStore(instance, documentStoreProvider.get());
    injectPrivateFileManager(instance, privateFileManagerProvider.get());
  }

  public static void injectActivationContext(MainActivity instance, ActivationContext activationContext) {
    instance.activationContext = activationContext;
  }

  public static void injectDocumentStore(MainActivity instance, CertificateApiClient documentStore) {
    instance.documentStore = documentStore;
  }

  /**
   * The qualifier matches the one on the field, so the qualified FileStore binding is the one
   * passed in.
   */
  @Named("PRIVATE_FILE_MANAGER")
  public static void injectPrivateFileManager(MainActivity instance, FileStore privateFileManager) {
    instance.privateFileManager = privateFileManager;
  }
}
