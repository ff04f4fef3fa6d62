package com.fenteto.certum.activities;

import storage.ActivationContext;

/**
 * Static setters for {@link PrivacyPolicyActivity}'s injected fields, called by the graph.
 */
public final class PrivacyPolicyActivityMembersInjector {

  /**
   * Stored as settings.
   */
  public static void injectActivationContext(PrivacyPolicyActivity instance, ActivationContext activationContext) {
    // Only an assignment; the field is settings, so renaming it means changing this line too.
    instance.settings = activationContext;
  }

}
