/*
 * LoginManager reports the end of each redirect's handling through one of these.
 */
package login;

public interface LoginCallback {
    void onSuccess();
    void onError(String message);
}
