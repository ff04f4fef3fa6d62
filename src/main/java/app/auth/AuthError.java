/*
 * Failure kinds reported to TokenCallback.onError: rejected credentials versus any other failure.
 */
package app.auth;

public enum AuthError {
    ACCESS_DENIED,
    INTERNAL_ERROR
}
