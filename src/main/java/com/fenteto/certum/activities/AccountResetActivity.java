package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.certumtoken.library.model.OtpAccount;
import com.certumtoken.library.utils.serializer.DeserializationException;
import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.simplysign.R;

import javax.inject.Inject;

import app.json.OtpUriParser;
import storage.ActivationContext;

/**
 * Hosts the account reset: the user resets with a code (ManualResetActivity) or by the paperless
 * identity check (PaperlessLoginActivity). Each hands back the otpauth URI of the reset account,
 * which is stored; an install not yet activated then goes on to the choice of device function, an
 * activated one back to the start.
 */
public class AccountResetActivity extends BaseSessionActivity {

    /**
     * The request code tells onActivityResult which of the two reset screens answered.
     */
    private static final int REQUEST_MANUAL_RESET = 1;
    private static final int REQUEST_PAPERLESS_RESET = 2;

    @Inject
    protected ActivationContext activationStore;

    public static Intent createIntent(Context context) {
        return new Intent(context, AccountResetActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
        setContentView(R.layout.activity_account_reset);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.manual_reset_btn).setOnClickListener(v -> startActivityForResult(
                new Intent(this, ManualResetActivity.class), REQUEST_MANUAL_RESET));
        findViewById(R.id.paperless_reset_btn).setOnClickListener(v -> startActivityForResult(
                PaperlessLoginActivity.createIntent(this), REQUEST_PAPERLESS_RESET));
    }

    /**
     * Both screens answer with result code 1: the manual one with the URI in "uri", the paperless
     * one in "PAPERLESS_TEXT". Anything else leaves this screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER is 1. RESULT_OK (-1) and RESULT_CANCELED (0) are both ignored here.
        if (resultCode != RESULT_FIRST_USER || data == null) {
            return;
        }
        if (requestCode == REQUEST_MANUAL_RESET) {
            // A result with no "uri" extra is passed to the parser as null.
            addResetAccount(data.getStringExtra("uri"));
        } else if (requestCode == REQUEST_PAPERLESS_RESET) {
            addResetAccount(data.getStringExtra("PAPERLESS_TEXT"));
        }
    }

    /**
     * The state is read before the account is added, as the scanning screen does.
     */
    private void addResetAccount(String uri) {
        OtpAccount account;
        try {
            // An unreadable URI shows an error alert and stores nothing.
            account = OtpUriParser.getInstance().parse(uri);
        } catch (DeserializationException e) {
            Log.e("AccountResetActivity", "Reset account not readable: " + e.getLocalizedMessage());
            showErrorMessageRes(R.string.dialog_message_reset_data_failure);
            return;
        }
        // Stores the account and leaves this screen for the next step.
        ActivateActivity.storeAccount(this, activationStore, account);
    }
}
