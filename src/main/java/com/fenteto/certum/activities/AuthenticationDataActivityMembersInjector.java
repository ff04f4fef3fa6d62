package com.fenteto.certum.activities;

import dagger.MembersInjector;

import login.KeyValueStore;

/**
 * A {@link MembersInjector} implementation for {@link AuthenticationDataActivity}.
 */
public final class AuthenticationDataActivityMembersInjector implements MembersInjector<AuthenticationDataActivity> {

  /**
   * The KeyValueStore lands in loginPreferences, whatever the parameter is called.
   */
  public static void injectKeyValueStore(AuthenticationDataActivity instance,
      KeyValueStore authService) {
    instance.loginPreferences = authService;
  }

}
