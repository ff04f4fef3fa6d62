/*
 * Singleton that holds the app's lock setting and the device's cached authentication capabilities,
 * and runs authentication. init must come first: it stores the StateStore, caches the biometric
 * status code and the secure-lock-screen flag, and loads the saved state. Without init, state
 * stays TurnedOff and every requireAuthentication call succeeds at once. requireAuthentication
 * passes at once when the lock is off and does nothing while paused. It hands off to the shared
 * AuthDialogs when biometrics are unavailable, and otherwise shows a BiometricPrompt. A successful
 * prompt marks the manager unlocked. A prompt error opens a retry dialog that calls
 * requireAuthentication again.
 */
package com.fenteto.certum.utils.security;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager.Authenticators;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.fenteto.certum.simplysign.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Manager responsible for biometric authentication logic.
 */
public class BiometricLockManager {
    private static final BiometricLockManager INSTANCE = new BiometricLockManager();
    /**
     * Stays TurnedOff until loadState reads a stored value or setState is called.
     */
    private LockState state = LockState.TurnedOff;
    /**
     * Set only by checkBiometricSupport during init, so changes to the device settings afterwards
     * are not picked up by this instance.
     */
    private boolean biometricAvailable = false;
    private boolean deviceSecure = false;
    private boolean unlocked = false;
    /**
     * Toggled by AuthDialogs around the invalidated-key and factory-reset flow.
     */
    private boolean paused = false;
    /**
     * The raw canAuthenticate result, passed to AuthDialogs to choose between the not-configured
     * dialog and the other outcomes.
     */
    private int canAuthenticateCode = 0;
    private StateStore stateStore = null;
    private final AuthDialogs dialogs = new AuthDialogs();
    /**
     * Errors with this code close the prompt without showing a retry dialog.
     */
    private final int canceledErrorCode = BiometricPrompt.ERROR_CANCELED;
    /**
     * Set from outside through setLastFailureTime and read only by isLockoutExpired.
     */
    private Date lastFailureTime = null;

    // Error codes treated as a user cancellation; no failure reason is shown for them
    private final int userCanceledCode = BiometricPrompt.ERROR_USER_CANCELED;
    private final int negativeButtonCode = BiometricPrompt.ERROR_NEGATIVE_BUTTON;

    private BiometricLockManager() {
    }

    public static BiometricLockManager getInstance() {
        return INSTANCE;
    }

    private void checkDeviceSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        this.deviceSecure = keyguardManager.isDeviceSecure();
    }

    private void checkBiometricSupport(Context context) {
        // API 29 and later query the platform BiometricManager with no authenticator argument.
        // Older versions use the androidx manager restricted to BIOMETRIC_STRONG. In both cases
        // only an exact BIOMETRIC_SUCCESS counts as available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager biometricManager = context.getSystemService(BiometricManager.class);
            this.canAuthenticateCode = biometricManager.canAuthenticate();
            this.biometricAvailable = (this.canAuthenticateCode == BiometricManager.BIOMETRIC_SUCCESS);
        } else {
            androidx.biometric.BiometricManager biometricManager = androidx.biometric.BiometricManager.from(context);
            this.canAuthenticateCode = biometricManager.canAuthenticate(Authenticators.BIOMETRIC_STRONG);
            this.biometricAvailable = (this.canAuthenticateCode == BiometricManager.BIOMETRIC_SUCCESS);
        }

    }

    private void showBiometricPrompt(final AppCompatActivity activity, final boolean needPasscode, final SuccessCallback callback) {
        BiometricPrompt.PromptInfo promptInfo = buildPromptInfo(
                activity.getResources().getString(R.string.bio_auth_prompt_title),
                null,
                activity.getResources().getString(R.string.bio_auth_prompt_desc),
                activity.getResources().getString(R.string.cancel),
                needPasscode
        );
        // Hides any dialog left from an earlier round so it does not sit behind the prompt.
        dismissDialogs();
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
                new BiometricPrompt.AuthenticationCallback() {

                    @Override
                    public void onAuthenticationError(int errCode, CharSequence errString) {

                        boolean canceled = errCode == userCanceledCode || errCode == negativeButtonCode;
                        super.onAuthenticationError(errCode, errString);

                        dismissDialogs();
                        String reason = "";
                        // No reason text when the user cancelled the prompt
                        if (!canceled) {
                            // For example, a hardware error shows its code followed by the system
                            // text after the reason prefix. Cancellations keep an empty reason but
                            // still get the retry dialog.
                            reason = errCode + " " + errString;
                        }
                        // For ERROR_CANCELED neither the retry dialog nor the callback runs, so
                        // the caller gets no result from this attempt.
                        if (errCode != canceledErrorCode) {
                            dialogs.showAuthFailed(activity, reason, () -> retryAuthentication(activity, needPasscode, callback));
                        }

                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        // An unrecognized biometric only hides dialogs. The prompt stays open for
                        // another try and the callback does not run.
                        dismissDialogs();
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        // Set before the callback so code inside onSuccess already sees
                        // isUnlocked() as true. This class only ever sets unlocked to true.
                        unlocked = true;
                        dismissDialogs();
                        callback.onSuccess();
                    }

                    private void retryAuthentication(final AppCompatActivity activity, final boolean needPasscode, final SuccessCallback callback) {
                        // A retry goes through the full entry point again, so state, paused and
                        // availability are all checked again.
                        BiometricLockManager.this.requireAuthentication(activity, needPasscode, callback);
                    }

                });
        prompt.authenticate(promptInfo);
    }

    /**
     * Only dialogs that are currently showing are hidden and set to null. A reference to a dialog
     * that is not showing is left in its field.
     */
    private void dismissDialogs() {
        if (dialogs.errorDialog != null && dialogs.errorDialog.isShowing()) {
            dialogs.errorDialog.hide();
            dialogs.errorDialog = null;
        }
        if (dialogs.biometricDialog != null && dialogs.biometricDialog.isShowing()) {
            dialogs.biometricDialog.hide();
            dialogs.biometricDialog = null;
        }
    }

    private BiometricPrompt.PromptInfo buildPromptInfo(
            final String dialogTitle,
            final String dialogSubtitle,
            final String dialogDescription,
            final String dialogNegativeButtonText,
            final boolean needPasscode) {
        BiometricPrompt.PromptInfo.Builder infoBuilder = new BiometricPrompt.PromptInfo.Builder();
        infoBuilder.setTitle(dialogTitle)
                .setSubtitle(dialogSubtitle)
                .setDescription(dialogDescription);
        // With needPasscode the prompt gets a negative button with the cancel text; otherwise the device
        // credential (PIN, pattern) is allowed instead.
        if (needPasscode) {
            infoBuilder.setNegativeButtonText(dialogNegativeButtonText);
        } else {
            infoBuilder.setDeviceCredentialAllowed(true);
        }
        return infoBuilder.build();
    }

    /**
     * With no store, state keeps whatever value it already had.
     */
    private void loadState() {
        if (stateStore == null) {
            return;
        }
        this.state = stateStore.getState();
    }

    public void requireAuthentication(final AppCompatActivity activity, final boolean needPasscode, final SuccessCallback callback) {
        // With the lock off, the caller is unlocked and proceeds at once, without any prompt or
        // dialog.
        if (state == LockState.TurnedOff) {
            unlocked = true;
            callback.onSuccess();
            return;
        }
        // While paused, the callback is never called. The caller gets a result only from a later
        // call made after the pause ends.
        if (paused) {
            return;
        }
        // Without usable biometrics, AuthDialogs decides the outcome from the cached status code
        // and the secure-lock-screen flag.
        if (!biometricAvailable) {
            dismissDialogs();
            dialogs.checkAuthentication(activity, canAuthenticateCode, deviceSecure, callback);
        } else {
            showBiometricPrompt(activity, needPasscode, callback);
        }
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void init(Context context, StateStore store) {
        // The store must be assigned before loadState, because loadState skips loading when the
        // store is null.
        this.stateStore = store;
        checkBiometricSupport(context);
        checkDeviceSecure(context);
        loadState();
    }

    public void setLastFailureTime(Date lastFailureTime) {
        this.lastFailureTime = lastFailureTime;
    }

    void setPaused(boolean value) {
        this.paused = value;
    }

    public LockState getState() {
        return state;
    }

    /**
     * The new state is kept in memory and written to the store if one exists. Switching to
     * TurnedOff also deletes the KeyStore key.
     */
    public void setState(LockState state) {
        this.state = state;
        if (this.stateStore != null) {
            this.stateStore.setState(state);
        }
        if (state == LockState.TurnedOff) {
            KeyStoreManager.getInstance().deleteKey();
        }
    }

    /**
     * For example, a failure recorded at 10:00 makes this return true only after 10:05, and false
     * before then. With no failure recorded it returns false.
     */
    public boolean isLockoutExpired() {
        if (lastFailureTime == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastFailureTime);
        final int lockoutDuration = 5;
        calendar.add(Calendar.MINUTE, lockoutDuration);
        return calendar.getTime().before(Calendar.getInstance().getTime());
    }
}
