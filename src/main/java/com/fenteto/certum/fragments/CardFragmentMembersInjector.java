package com.fenteto.certum.fragments;

import api.CertificateApiClient;

import dagger.MembersInjector;

/**
 * Sets cardPresenter directly, which needs package access to that field.
 */
public final class CardFragmentMembersInjector implements MembersInjector<CardFragment> {
  public static void injectCertificateApiClient(CardFragment cardFragment,
      CertificateApiClient cardPresenter) {
    cardFragment.cardPresenter = cardPresenter;
  }
}
