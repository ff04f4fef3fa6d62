package com.fenteto.certum.activities;

import dagger.MembersInjector;

import storage.ActivationContext;

/**
 * A {@link MembersInjector} implementation for {@link AccountResetActivity}.
 */
public final class AccountResetActivityMembersInjector implements MembersInjector<AccountResetActivity> {

  /**
   * Sets the activity's activationStore field; parameter and field names differ.
   */
  public static void injectActivationContext(AccountResetActivity instance,
      ActivationContext accountResetService) {
    instance.activationStore = accountResetService;
  }

}
