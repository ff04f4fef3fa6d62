/*
 * Assigns each of BaseSessionActivity's five injected fields directly; this works because the
 * fields are protected and this class shares their package. Each setter is a single assignment
 * with no null check, so their order does not matter.
 */
package com.fenteto.certum.activities;

import com.fenteto.certum.models.UserSession;

import auth.AuthService;
import auth.AuthSessionManager;
import store.AlertDisplayer;
import store.SharedStore;

/**
 * Static setters for BaseSessionActivity's injected fields, called by the graph for every screen.
 */
public final class BaseSessionActivityMembersInjector {
  public static void injectCertumAuthService(BaseSessionActivity instance, AuthService certumAuthService) {
    instance.certumAuthService = certumAuthService;
  }

  public static void injectAuthSessionManager(BaseSessionActivity instance, AuthSessionManager authSessionManager) {
    instance.authSessionManager = authSessionManager;
  }

  public static void injectAlertDisplayer(BaseSessionActivity instance, AlertDisplayer alertDisplayer) {
    instance.alertDisplayer = alertDisplayer;
  }

  /**
   * The base onCreate uses this store right after injecting, so it has to be set by then.
   */
  public static void injectSnackbarHelper(BaseSessionActivity instance, SharedStore snackbarHelper) {
    instance.snackbarHelper = snackbarHelper;
  }

  public static void injectAppSession(BaseSessionActivity instance, UserSession appSession) {
    instance.appSession = appSession;
  }
}
