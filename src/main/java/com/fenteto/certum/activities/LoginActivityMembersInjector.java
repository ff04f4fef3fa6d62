package com.fenteto.certum.activities;

import java.util.Properties;

import javax.inject.Named;

import storage.ActivationContext;

import okhttp3.OkHttpClient;

import auth.AuthService;

import app.serialization.Serializer;

/**
 * Static setters for {@link LoginActivity}'s injected fields, called by the graph.
 */
public final class LoginActivityMembersInjector {

  /**
   * Stored as activationStore. The OkHttpClient below is unqualified, so only one binding of that
   * type may exist.
   */
  public static void injectActivationContext(LoginActivity instance, ActivationContext activationContext) {
    instance.activationStore = activationContext;
  }

  /**
   * No qualifier, matching the unqualified field.
   */
  public static void injectOkHttpClient(LoginActivity instance, OkHttpClient httpClient) {
    instance.okHttpClient = httpClient;
  }

  /**
   * Qualified bindings must match the providers' names; SERIALIZER_JSON is the same name
   * PrepareSignBaseActivityInjector uses.
   */
  @Named("CERTUM_AUTH_SERVICE")
  public static void injectAuthService(LoginActivity instance, AuthService authService) {
    instance.authService = authService;
  }

  /**
   * Properties is a general type, so this qualifier alone selects the OAuth2 set.
   */
  @Named("PROPERTIES_OAUTH2")
  public static void injectOauthProperties(LoginActivity instance, Properties oauthProperties) {
    instance.oauthProperties = oauthProperties;
  }

  @Named("SERIALIZER_JSON")
  public static void injectJsonSerializer(LoginActivity instance, Serializer jsonSerializer) {
    instance.jsonSerializer = jsonSerializer;
  }

}
