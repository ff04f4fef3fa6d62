/*
 * Members injector for ChangePinConfirmFragment. It keeps a provider of the API client and,
 * whenever injectMembers runs, asks the provider for a value and writes it into the fragment's
 * presenter field. The static setter performs the same assignment for callers that already hold a
 * client.
 */
package com.fenteto.certum.fragments;

import api.CertificateApiClient;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ChangePinConfirmFragmentMembersInjector implements MembersInjector<ChangePinConfirmFragment> {
  private final Provider<CertificateApiClient> presenterProvider;

  public ChangePinConfirmFragmentMembersInjector(Provider<CertificateApiClient> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(ChangePinConfirmFragment instance) {
    injectCertificateApiClient(instance, presenterProvider.get());
  }

  public static void injectCertificateApiClient(ChangePinConfirmFragment changePinConfirmFragment,
      CertificateApiClient presenter) {
    changePinConfirmFragment.presenter = presenter;
  }
}
