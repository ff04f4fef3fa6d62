package authclient;

/**
 * Result of one session refresh.
 */
public interface Callback2 {

    void onSuccess();

    void onError(Throwable error);
}
