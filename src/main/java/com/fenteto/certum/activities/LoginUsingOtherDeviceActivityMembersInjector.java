/*
 * Fills three fields of LoginUsingOtherDeviceActivity, a token client, the auth service and the
 * activation context, from providers captured by the constructor. injectMembers takes one value
 * from each provider per call and routes it through a static setter that writes one field.
 */
package com.fenteto.certum.activities;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import storage.ActivationContext;

import auth.AuthService;

import app.auth.TokenClient;

/**
 * A {@link MembersInjector} implementation for {@link LoginUsingOtherDeviceActivity}.
 */
public final class LoginUsingOtherDeviceActivityMembersInjector implements MembersInjector<LoginUsingOtherDeviceActivity> {

  private final Provider<TokenClient> certumLoginClientProvider;
  private final Provider<AuthService> authServiceProvider;
  private final Provider<ActivationContext> activationContextProvider;

  public LoginUsingOtherDeviceActivityMembersInjector(Provider<TokenClient> certumLoginClientProvider,
      Provider<AuthService> authServiceProvider, Provider<ActivationContext> activationContextProvider) {
    this.certumLoginClientProvider = certumLoginClientProvider;
    this.authServiceProvider = authServiceProvider;
    this.activationContextProvider = activationContextProvider;
  }

  @Override
  public void injectMembers(LoginUsingOtherDeviceActivity instance) {
    // Each setter writes a separate field, so the call order matters only if a provider's get()
    // has side effects.
    injectCertumLoginClient(instance, certumLoginClientProvider.get());
    injectAuthService(instance, authServiceProvider.get());
    injectActivationContext(instance, activationContextProvider.get());
  }

  public static void injectCertumLoginClient(LoginUsingOtherDeviceActivity instance,
      TokenClient tokenClient) {
    instance.certumLoginClient = tokenClient;
  }

  @Named("CERTUM_AUTH_SERVICE")
  public static void injectAuthService(LoginUsingOtherDeviceActivity instance,
      AuthService authService) {
    instance.authService = authService;
  }

  public static void injectActivationContext(LoginUsingOtherDeviceActivity instance,
      ActivationContext activationContext) {
    // The ActivationContext is stored under the field name preferences rather than a name matching
    // its type.
    instance.preferences = activationContext;
  }

}
