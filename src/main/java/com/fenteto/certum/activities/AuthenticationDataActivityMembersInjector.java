/*
 * Lets the dependency graph fill the key-value store field of AuthenticationDataActivity. The
 * constructor keeps a provider, and injectMembers takes one value from it and hands it to the
 * static setter, which other code can also call directly.
 */
package com.fenteto.certum.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import login.KeyValueStore;

/**
 * A {@link MembersInjector} implementation for {@link AuthenticationDataActivity}.
 */
public final class AuthenticationDataActivityMembersInjector implements MembersInjector<AuthenticationDataActivity> {

  private final Provider<KeyValueStore> keyValueStoreProvider;

  public AuthenticationDataActivityMembersInjector(Provider<KeyValueStore> keyValueStoreProvider) {
    this.keyValueStoreProvider = keyValueStoreProvider;
  }

  @Override
  public void injectMembers(AuthenticationDataActivity instance) {
    injectKeyValueStore(instance, keyValueStoreProvider.get());
  }

  public static void injectKeyValueStore(AuthenticationDataActivity instance,
      KeyValueStore keyValueStore) {
    // The setter writes the field loginPreferences directly, so that field must stay visible to
    // this package.
    instance.loginPreferences = keyValueStore;
  }

}
