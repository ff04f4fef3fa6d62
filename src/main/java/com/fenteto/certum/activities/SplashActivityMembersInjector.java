package com.fenteto.certum.activities;

import dagger.MembersInjector;

import storage.ActivationContext;

/**
 * A {@link MembersInjector} implementation for {@link SplashActivity}.
 */
public final class SplashActivityMembersInjector implements MembersInjector<SplashActivity> {

  /**
   * Stored as activationStore.
   */
  public static void injectActivationContext(SplashActivity instance, ActivationContext service) {
    instance.activationStore = service;
  }

}
