/*
 * The outcome of an ApiClient call: payload bytes, or a failure with no detail.
 */
package network;

public interface ResultCallback
{
    void onSuccess(byte[] bytes);
    void onFailure();
}
