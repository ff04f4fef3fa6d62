/*
 * Builds the non-cancelable alert dialogs of the biometric lock flow and sends their button
 * presses back to the caller's callbacks. handleAuthentication looks at the device's
 * authentication status and picks one outcome: a factory-reset dialog for an invalidated key, an
 * info dialog when biometrics are not set up, immediate success on a secure device, or a
 * no-passcode notice. The last dialog built is stored in the public fields errorDialog and
 * biometricDialog, so BiometricLockManager can hide them. Showing the invalidated-key dialog
 * pauses BiometricLockManager. Either answer in the factory-reset dialog resumes it.
 */
package com.fenteto.certum.utils.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.biometric.BiometricManager;

import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.FactoryResetDialog;

public class AuthDialogs {

    /**
     * errorDialog holds the retry dialog and biometricDialog holds every other dialog.
     * BiometricLockManager.dismissDialogs hides them and sets them to null, and each new show
     * replaces the stored reference.
     */
    public AlertDialog errorDialog;
    public AlertDialog biometricDialog;

    public void showAuthFailed(final Activity activity, String reason, final RetryCallback retry) {
        String message = activity.getString(R.string.bio_auth_failed_prompt_message);
        // reason must not be null. BiometricLockManager passes an empty string for user
        // cancellations, so those show only the base message with no reason suffix.
        if (!reason.isEmpty()) {
            message += activity.getString(R.string.bio_auth_error_reason_prefix) + reason;
        }
        // Because the dialog is not cancelable, the Try again button is the only way to close it,
        // and it always calls retry.onRetry().
        errorDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.alert_title_error)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.bio_auth_dialog_try_again, (dialog, which) -> onRetryClicked(retry, dialog, which))
                .create();
        errorDialog.show();
    }

    public void checkAuthentication(Activity activity, int canAuthenticateCode, boolean deviceSecure, final SuccessCallback callback) {
        handleAuthentication(activity, false, canAuthenticateCode, deviceSecure, callback);
    }

    public void handleAuthentication(Activity activity, boolean keyInvalidated, int canAuthenticateCode, boolean deviceSecure, SuccessCallback callback) {
        // Devices that report this system feature are treated the same as a device with a secure
        // lock screen in the branch below.
        boolean isArcDevice = activity.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");

        // The order of the checks decides the outcome. For example, with NONE_ENROLLED and
        // deviceSecure true, the user still gets the not-configured dialog instead of success,
        // because that check comes before the deviceSecure check.
        if (keyInvalidated) {
            showKeyInvalidated(activity);
        } else if (canAuthenticateCode == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ||
                canAuthenticateCode == BiometricManager.BIOMETRIC_STATUS_UNKNOWN) {
            showBiometricNotConfigured(activity, callback);
        } else if (deviceSecure || isArcDevice) {
            callback.onSuccess();
        } else {
            showNoPasscodeDialog(activity, callback);
        }
    }

    public void showKeyInvalidated(final Activity activity) {
        // Pausing makes BiometricLockManager.requireAuthentication return at once while this
        // dialog and the factory-reset dialog are open. The listener in startFactoryReset unpauses
        // it.
        BiometricLockManager.getInstance().setPaused(true);
        // On API 29 and later the message covers any biometric. Older versions get the
        // fingerprint-only wording.
        int stringId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? R.string.bio_auth_key_invalidated : R.string.bio_auth_key_invalidated_finger_only;
        biometricDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.alert_title_error)
                .setMessage(stringId)
                .setCancelable(false)
                .setPositiveButton(R.string.bio_auth_factory_reset, (dialog, which) -> onFactoryResetClicked(activity, dialog, which))
                .create();
        biometricDialog.show();
    }

    private void showNoPasscodeDialog(final Activity activity, final SuccessCallback callback) {
        biometricDialog = new AlertDialog
                .Builder(activity)
                .setTitle(R.string.bio_auth_dialog_inform_title)
                .setMessage(R.string.bio_auth_dialog_no_passcode)
                .setCancelable(false)
                .setPositiveButton(R.string.bio_auth_dialog_ok, (dialog, which) -> onPasscodeOkClicked(callback, dialog, which))
                .create();
        biometricDialog.show();
    }


    private void showBiometricNotConfigured(final Activity activity, final SuccessCallback callback) {
        int stringId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? R.string.bio_auth_dialog_bio_not_configured : R.string.bio_auth_dialog_bio_finger_not_configured;
        biometricDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.bio_auth_dialog_inform_title)
                .setMessage(stringId)
                .setCancelable(false)
                .setPositiveButton(R.string.bio_auth_dialog_ok, (dialog, which) -> onPositiveClicked(callback, dialog, which))
                .setNeutralButton(R.string.bio_auth_dialog_go_to_settings, (dialog, which) -> onSettingsClicked(callback, activity, dialog, which))
                .create();
        biometricDialog.show();
    }

    /**
     * onSuccess runs before the security settings screen opens, so the caller goes on as if
     * authentication had passed and the user is then taken to settings.
     */
    private static void onSettingsClicked(SuccessCallback callback, Activity activity, DialogInterface dialog, int which) {
        callback.onSuccess();
        Intent intentSettings = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        activity.startActivity(intentSettings);
    }

    /**
     * Closing the not-configured notice counts as a successful authentication.
     */
    private static void onPositiveClicked(SuccessCallback callback, DialogInterface dialog, int which) {
        callback.onSuccess();
    }

    /**
     * Closing the no-passcode notice also counts as success, so the app continues without any
     * lock.
     */
    private static void onPasscodeOkClicked(SuccessCallback callback, DialogInterface dialog, int which) {
        callback.onSuccess();
    }

    private void onFactoryResetClicked(Activity activity, DialogInterface dialog, int which) {
        startFactoryReset(activity);
    }

    private void startFactoryReset(Activity activity) {
        FactoryResetDialog factoryReset = new FactoryResetDialog(activity, null, false);
        factoryReset.showWithCallback(new FactoryResetDialog.ResetListener() {
            @Override
            public void onConfirm() {
                // Both answers unpause the lock manager, but only a confirm deletes the KeyStore
                // key.
                BiometricLockManager.getInstance().setPaused(false);
                KeyStoreManager.getInstance().deleteKey();
            }

            @Override
            public void onCancel() {
                BiometricLockManager.getInstance().setPaused(false);
            }
        });
    }

    private static void onRetryClicked(RetryCallback callback, DialogInterface dialog, int which) {
        callback.onRetry();
    }
}
