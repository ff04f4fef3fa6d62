/*
 * Static setter that writes the token client into LoginFragment's authService field.
 */
package com.fenteto.certum.fragments;

import app.auth.TokenClient;

public final class LoginFragmentMembersInjector {
  public static void injectAuthenticator(LoginFragment loginFragment, TokenClient authService) {
    loginFragment.authService = authService;
  }
}
