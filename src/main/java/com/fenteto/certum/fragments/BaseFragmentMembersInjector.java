package com.fenteto.certum.fragments;

import com.fenteto.certum.models.UserSession;

import dagger.MembersInjector;

import ui.AlertDisplayer;
import ui.ServiceIStore;

/**
 * Static setters for BaseFragment's injected fields, which are protected, so this class needs the
 * same package.
 */
public final class BaseFragmentMembersInjector implements MembersInjector<BaseFragment> {
  public static void injectAlertPresenter(BaseFragment baseFragment,
      AlertDisplayer alertPresenter) {
    baseFragment.alertPresenter = alertPresenter;
  }

  public static void injectSnackbarPresenter(BaseFragment baseFragment,
      ServiceIStore snackbarPresenter) {
    baseFragment.snackbarPresenter = snackbarPresenter;
  }

  public static void injectCardRepository(BaseFragment baseFragment,
      UserSession cardRepository) {
    baseFragment.cardRepository = cardRepository;
  }
}
