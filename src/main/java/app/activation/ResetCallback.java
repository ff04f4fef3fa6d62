package app.activation;

/**
 * Result of a {@link ResetClient} call, delivered on the main thread: the otpauth URI of the
 * (re)activated account, or the reason it failed.
 */
public interface ResetCallback {

    /**
     * One of these two methods is called once for each request.
     */
    void onSuccess(String uri);

    void onError(ResetClient.ResetFailure failure);
}
