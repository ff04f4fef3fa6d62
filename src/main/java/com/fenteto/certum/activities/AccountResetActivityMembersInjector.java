package com.fenteto.certum.activities;

import storage.ActivationContext;

/**
 * Static setters for {@link AccountResetActivity}'s injected fields, called by the graph.
 */
public final class AccountResetActivityMembersInjector {

  /**
   * Sets the activity's activationStore field; parameter and field names differ.
   */
  public static void injectActivationContext(AccountResetActivity instance,
      ActivationContext activationContext) {
    // Stored without a null check.
    instance.activationStore = activationContext;
  }

}
