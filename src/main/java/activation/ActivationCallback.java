/*
 * Callback that receives the result of one account activation attempt.
 */
package activation;

import com.certumtoken.library.model.Account;

public interface ActivationCallback {
    void onSuccess(Account account);
    void onFailure(ActivationError error);
}
