/*
 * Takes the typed code and rejects it if it is malformed or if there is no network. Otherwise it
 * runs ActivationProcess with device properties read from the app's assets, the device model and
 * the ANDROID_ID. On success storeAccount saves the account and routes on. The reset screen also
 * calls storeAccount, so its routing must suit both callers.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;

import com.certumtoken.library.model.Account;
import com.certumtoken.library.model.OtpAccount;
import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.simplysign.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.Properties;

import javax.inject.Inject;

import account.AccountStore;
import activation.ActivationCallback;
import activation.ActivationError;
import activation.ActivationProcess;
import appmode.ActivationService;
import appmode.ActivationState;
import storage.ActivationContext;

/**
 * Activation by the 16-character code the user was given: the code is checked locally, sent to
 * the device service, and the account it sets up is stored. An install not yet activated then
 * goes on to the choice of device function, an activated one back to the start.
 */
public class ActivateActivity extends BaseSessionActivity {

    @Inject
    protected ActivationContext activationStore;

    private EditText codeText;

    public static Intent createIntent(Context context) {
        return new Intent(context, ActivateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
        setContentView(R.layout.activity_activate);
        codeText = findViewById(R.id.activation_code_et);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.activate_btn).setOnClickListener(v -> activate());
    }

    private void activate() {
        // Spaces around the code are trimmed before the check, so a pasted code with a trailing
        // space still passes. The format check comes before the network check, so a malformed code
        // is reported even offline.
        String code = codeText.getText().toString().trim();
        if (!ActivationProcess.isValidCode(code)) {
            showSnackbarResWithDuration(R.string.activation_code_invalid, Snackbar.LENGTH_LONG);
            return;
        }
        if (!isNetworkConnected()) {
            showSnackbarResWithDuration(R.string.alert_message_no_internet, Snackbar.LENGTH_LONG);
            return;
        }
        // The overlay stays up until one of the two callbacks hides it. setLoadingShown posts
        // itself to the main thread, so the callbacks may call it from any thread.
        setLoadingShown(true);
        String machineId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new ActivationProcess(loadDeviceProperties()).activate(code, Build.MODEL, machineId,
                new ActivationCallback() {
                    @Override
                    public void onSuccess(Account account) {
                        setLoadingShown(false);
                        storeAccount(ActivateActivity.this, activationStore, account);
                    }

                    @Override
                    public void onFailure(ActivationError error) {
                        setLoadingShown(false);
                        showErrorMessageRes(R.string.activation_error);
                    }
                });
    }

    /**
     * The state is read before the account is added, as the scanning screen does.
     */
    static void storeAccount(BaseSessionActivity activity, ActivationContext activationStore, OtpAccount account) {
        AccountStore store = new AccountStore(activity);
        ActivationState state = new ActivationService().getActivationState(activationStore);
        // This is computed before the account is added. On an install with no accounts hasAccounts
        // is still false here, so a first account always goes on to the device-function choice.
        boolean activationNeeded = !store.hasAccounts() || state == ActivationState.NOT_ACTIVATED
                || state == ActivationState.ACTIVATION_IN_PROGRESS;
        // An account whose id is already stored is overwritten, not added a second time.
        if (store.containsAccount(account.getId())) {
            store.updateAccount(account);
        } else {
            store.addAccount(account);
        }
        if (activationNeeded) {
            // This tells the next screen whether an activation already exists. For example, a
            // first account on an install in state MASTER gives activationNeeded true and
            // activationMade true, while NOT_ACTIVATED gives activationMade false.
            boolean activationMade = state == ActivationState.MASTER || state == ActivationState.SLAVE
                    || state == ActivationState.ALL_IN_ONE;
            activity.startActivity(DeviceFunctionActivity.createIntentWithModes(activity, true, activationMade));
            activity.finish();
        } else {
            activity.returnToSplash();
        }
    }

    private Properties loadDeviceProperties() {
        Properties properties = new Properties();
        try {
            // A missing or unreadable device.properties asset surfaces as an unchecked exception
            // out of activate, before ActivationProcess is created.
            properties.load(getAssets().open("device.properties"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return properties;
    }
}
