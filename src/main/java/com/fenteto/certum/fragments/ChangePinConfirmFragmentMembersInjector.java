package com.fenteto.certum.fragments;

import api.CertificateApiClient;

import dagger.MembersInjector;

/**
 * Sets presenter directly, which needs package access to that field.
 */
public final class ChangePinConfirmFragmentMembersInjector implements MembersInjector<ChangePinConfirmFragment> {
  public static void injectCertificateApiClient(ChangePinConfirmFragment changePinConfirmFragment,
      CertificateApiClient presenter) {
    changePinConfirmFragment.presenter = presenter;
  }
}
