package com.fenteto.certum.activities;

import storage.ActivationContext;

/**
 * Static setters for {@link ActivateActivity}'s injected fields, called by the graph.
 */
public final class ActivateActivityMembersInjector {

  /**
   * Writes the activity's activationStore field; parameter and field names differ.
   */
  public static void injectActivationContext(ActivateActivity instance,
      ActivationContext activationContext) {
    // Stored without a null check.
    instance.activationStore = activationContext;
  }

}
