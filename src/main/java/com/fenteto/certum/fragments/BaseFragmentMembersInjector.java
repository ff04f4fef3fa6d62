/*
 * Static setters that write BaseFragment's three injectable fields, so injection code in the same
 * package can fill the session, the snackbar presenter and the alert presenter directly.
 */
package com.fenteto.certum.fragments;

import com.fenteto.certum.models.UserSession;

import store.AlertDisplayer;
import store.SharedStore;

public final class BaseFragmentMembersInjector {
  public static void injectAlertDisplayer(BaseFragment baseFragment,
      AlertDisplayer alertPresenter) {
    baseFragment.alertPresenter = alertPresenter;
  }

  public static void injectSnackbarHelper(BaseFragment baseFragment,
      SharedStore snackbarPresenter) {
    baseFragment.snackbarPresenter = snackbarPresenter;
  }

  public static void injectAppSession(BaseFragment baseFragment,
      UserSession cardRepository) {
    baseFragment.cardRepository = cardRepository;
  }
}
