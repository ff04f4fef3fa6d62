package authclient;

/**
 * Result of one session refresh.
 */
public interface RefreshCallback {

    void onSuccess();

    /**
     * The default refresher calls this from a timer thread when the token expires.
     */
    void onError(Throwable error);
}
