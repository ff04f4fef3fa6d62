package com.fenteto.certum.activities;

import dagger.MembersInjector;

import storage.ActivationContext;

/**
 * A {@link MembersInjector} implementation for {@link ActivateActivity}.
 */
public final class ActivateActivityMembersInjector implements MembersInjector<ActivateActivity> {

  /**
   * Writes the activity's activationStore field; parameter and field names differ.
   */
  public static void injectActivationContext(ActivateActivity instance,
      ActivationContext activateService) {
    instance.activationStore = activateService;
  }

}
