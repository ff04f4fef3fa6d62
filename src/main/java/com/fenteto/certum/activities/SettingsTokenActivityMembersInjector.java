package com.fenteto.certum.activities;

import storage.ActivationContext;

/**
 * Static setters for {@link SettingsTokenActivity}'s injected fields, called by the graph.
 */
public final class SettingsTokenActivityMembersInjector {

  /**
   * Stored as activationStore.
   */
  public static void injectActivationContext(SettingsTokenActivity instance,
      ActivationContext activationContext) {
    // Only an assignment; the field is activationStore, not activationContext.
    instance.activationStore = activationContext;
  }

}
