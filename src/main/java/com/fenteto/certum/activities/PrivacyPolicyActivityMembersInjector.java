package com.fenteto.certum.activities;

import dagger.MembersInjector;

import storage.ActivationContext;

/**
 * A {@link MembersInjector} implementation for {@link PrivacyPolicyActivity}.
 */
public final class PrivacyPolicyActivityMembersInjector implements MembersInjector<PrivacyPolicyActivity> {

  /**
   * Stored as settings.
   */
  public static void injectActivationContext(PrivacyPolicyActivity instance, ActivationContext service) {
    instance.settings = service;
  }

}
