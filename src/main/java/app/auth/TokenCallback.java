package app.auth;

import oauth.TokenResponse;

/**
 * Required to pass a {@link TokenResponse}.
 */
public interface TokenCallback {

    /**
     * Called when the token was derived and deserialized successfully.
     */
    void onSuccess(TokenResponse tokenResponse);

    /**
     * Called on failure.
     */
    void onError(AuthError value);

}
