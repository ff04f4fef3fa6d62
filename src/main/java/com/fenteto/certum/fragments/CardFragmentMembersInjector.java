/*
 * Members injector for CardFragment. It holds a provider and, on each injectMembers call, asks the
 * provider for a client and stores it in the fragment's cardPresenter field. The static setter
 * lets other injection code assign that field directly.
 */
package com.fenteto.certum.fragments;

import api.CertificateApiClient;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CardFragmentMembersInjector implements MembersInjector<CardFragment> {
  private final Provider<CertificateApiClient> cardPresenterProvider;

  public CardFragmentMembersInjector(Provider<CertificateApiClient> cardPresenterProvider) {
    this.cardPresenterProvider = cardPresenterProvider;
  }

  @Override
  public void injectMembers(CardFragment instance) {
    injectCertificateApiClient(instance, cardPresenterProvider.get());
  }

  public static void injectCertificateApiClient(CardFragment cardFragment,
      CertificateApiClient cardPresenter) {
    cardFragment.cardPresenter = cardPresenter;
  }
}
