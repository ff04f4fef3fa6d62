package com.fenteto.certum.activities;

import dagger.MembersInjector;

import storage.ActivationContext;

/**
 * A {@link MembersInjector} implementation for {@link SettingsTokenActivity}.
 */
public final class SettingsTokenActivityMembersInjector implements MembersInjector<SettingsTokenActivity> {

  /**
   * Stored as activationStore.
   */
  public static void injectActivationContext(SettingsTokenActivity instance,
      ActivationContext service) {
    instance.activationStore = service;
  }

}
