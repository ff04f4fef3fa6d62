package com.fenteto.certum.activities;

import storage.ActivationContext;

/**
 * Static setters for {@link SplashActivity}'s injected fields, called by the graph.
 */
public final class SplashActivityMembersInjector {

  /**
   * Stored as activationStore.
   */
  public static void injectActivationContext(SplashActivity instance, ActivationContext activationContext) {
    instance.activationStore = activationContext;
  }

}
