package com.fenteto.certum.fragments;

import app.auth.TokenClient;

import dagger.MembersInjector;

/**
 * Sets authService directly, which needs package access to that field.
 */
public final class LoginFragmentMembersInjector implements MembersInjector<LoginFragment> {
  public static void injectAuthenticator(LoginFragment loginFragment, TokenClient authService) {
    loginFragment.authService = authService;
  }
}
