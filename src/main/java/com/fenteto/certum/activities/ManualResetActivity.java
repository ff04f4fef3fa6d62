/*
 * Collects a label and a 16-character secret code, checks them, and passes them to ResetClient to
 * reset activation. onCreate injects dependencies and binds views, then installs text watchers
 * that restyle the hints, switch the finish button's style and group the code into blocks of four.
 * A finish click validates both fields, loads client settings from the certum.properties asset and
 * calls reset. The callback from that call either returns the resulting uri to the caller or shows
 * a warning. The code is uppercased as typed and hyphens are inserted for display; stripSeparators
 * removes them again before length checks and before sending.
 */
package com.fenteto.certum.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;
import com.fenteto.certum.utils.WindowStyleHelper;

import app.res.attrs.TextViewStyleFactory;

import app.activation.ResetCallback;
import app.activation.ResetClient;

import java.io.IOException;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

public class ManualResetActivity extends BaseSessionActivity {

    @Inject @Named("PROPERTIES_AUTH") protected Properties authProperties;
    @BindView(R.id.edit_text_label) protected AppCompatEditText mEditTextLabel;
    @BindView(R.id.edit_text_secret_code) protected AppCompatEditText mEditTextSecretCode;
    @BindView(R.id.button_finish) protected Button mButtonFinish;
    @BindView(R.id.text_view_warning) protected TextView mTextViewWarning;
    @BindView(R.id.email_hint) protected TextView mEmailHintTv;
    @BindView(R.id.secret_code_hint) protected TextView mSecretCodeHintTv;
    @BindView(R.id.toolbar) protected Toolbar toolbar;


    private void injectDependencies() {
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
    }

    /**
     * Chooses between the filled and disabled button styles. The two length checks together
     * require exactly 16 characters after spaces and hyphens are removed, e.g.
     * "ABCD-EFGH-IJKL-MNOP" strips to 16 and gets the filled style.
     */
    private void updateFinishButtonState() {
            if (!mEditTextLabel.getText().toString().isEmpty()
                    && stripSeparators(mEditTextSecretCode.getText().toString()).length() >= 16
                    && stripSeparators(mEditTextSecretCode.getText().toString()).length() <= 16) {
                TextViewStyleFactory.create(mButtonFinish).apply(R.style.ButtonFilled);
            } else {
                TextViewStyleFactory.create(mButtonFinish).apply(R.style.ButtonFilledDisabled);
            }
    }


    /**
     * The callback handed to ResetClient.reset: success closes the screen and hands back the uri,
     * while failure keeps the screen open and shows a mapped warning.
     */
    private ResetCallback createResetCallback() {
        return new ResetCallback() {
            @Override
            public void onSuccess(String uri) {
                Intent result = new Intent();
                result.putExtra("uri",uri);
                // RESULT_FIRST_USER rather than RESULT_OK marks this outcome; the caller reads the
                // "uri" extra from this intent.
                setResult(RESULT_FIRST_USER, result);
                finish();
            }

            @Override
            public void onError(ResetClient.ResetFailure failure) {
                // Known failures get specific messages for an expired code, too many attempts or a
                // wrong code; any other failure shows the generic internal error text.
                switch(failure){
                    case INVALID_STATE:
                        mTextViewWarning.setText(getString(R.string.alert_message_reset_code_expire));
                        break;
                    case ACCESS_BLOCKED:
                        mTextViewWarning.setText(getString(R.string.alert_message_too_many_reset_fails));
                        break;
                    case OBJECT_INVALID_VALUE:
                        mTextViewWarning.setText(getString(R.string.alert_message_bad_reset_code));
                        break;
                    default:
                        mTextViewWarning.setText(R.string.dialog_message_internal_error);

                }
            }
        };
    }

    /**
     * Clears any leftover warning and wires the click handler; it runs once from onCreate, after
     * the views are bound.
     */
    private void setupFinishButton() {
        mTextViewWarning.setText("");
        mButtonFinish.setOnClickListener(this::onFinishClicked);
    }


    private void setupTextWatchers() {
        mEditTextLabel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank - no action required before text is changed.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Intentionally left blank - no action required in response to text change.
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field switches the hint and the field to the error style, and any text
                // restores the normal style.
                if (mEditTextLabel.getText().toString().isEmpty()) {
                    new WindowStyleHelper().setErrorStyle(mEmailHintTv, mEditTextLabel);
                } else {
                    new WindowStyleHelper().setNormalStyle(mEmailHintTv, mEditTextLabel);
                }
                updateFinishButtonState();
            }
        });

        mEditTextSecretCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank - no action required before text is changed.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Intentionally left blank - no action required in response to text change.
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditTextSecretCode.getText().toString().isEmpty()) {
                    new WindowStyleHelper().setErrorStyle(mSecretCodeHintTv, mEditTextSecretCode);
                } else {
                    new WindowStyleHelper().setNormalStyle(mSecretCodeHintTv, mEditTextSecretCode);
                }
                updateFinishButtonState();
                // Only spaces are removed for this count, so hyphens already inserted are counted.
                String currentText = s.toString().replaceAll(" ","");
                int length = currentText.length();
                // Returning here also stops a hyphen from being re-added right after a deletion,
                // e.g. backspacing "ABCD-E" leaves "ABCD-", which stays as it is.
                if (currentText.endsWith("-")) {
                    // Nothing to do when the text already ends with a separator
                    return;
                }
                // Typing the fifth character turns "ABCDE" into "ABCD-E", and at length 10
                // "ABCD-EFGHI" becomes "ABCD-EFGH-I", so 16 code characters show as
                // "ABCD-EFGH-IJKL-MNOP". setText re-enters this watcher, but the new length (6,
                // 11, 16) is not a multiple of 5, so it stops after one pass.
                if (length > 0 && length%5 == 0) {
                    // Insert a separator before the last character to group the code
                    String groupedText = new StringBuilder(currentText).insert(currentText.length()-1, "-").toString();
                    mEditTextSecretCode.setText(groupedText);
                    // setText moves the cursor, so it is put back at the end for typing to
                    // continue.
                    mEditTextSecretCode.setSelection(mEditTextSecretCode.getText().length());
                }
            }
        });

        // Uppercases typed letters before the watcher sees them.
        mEditTextSecretCode.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
    }

    /**
     * The label is lowercased before it is validated and sent. The code is validated as typed but
     * sent with its separators removed.
     */
    private void onFinishClicked(View view) {
        String label = mEditTextLabel.getText().toString();
        String pin = mEditTextSecretCode.getText().toString();

        label=label.toLowerCase();

        if (!validateInputs(label, pin)) {
            return;
        }

        Properties properties = new Properties();
        try {
            // Settings are read from the app's assets on every click; a read failure leaves the
            // click handler as an unchecked RuntimeException.
            properties.load(getApplicationContext().getAssets().open("certum.properties"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        ResetClient client = new ResetClient(properties);
        // The outcome is reported only through the callback built by createResetCallback.
        client.reset(stripSeparators(pin), label, createResetCallback());

    }



    /**
     * Removes spaces and hyphens, e.g. "ABCD-EFGH IJKL-MNOP" becomes "ABCDEFGHIJKLMNOP".
     */
    private String stripSeparators(String s) {
        return s.replace(" ", "").replace("-", "");
    }

    /**
     * Runs every check instead of stopping at the first, so both fields can show errors together.
     * Focus ends on the last failing field, which is the code field when both fail. A non-empty
     * code must strip to exactly 16 characters ("ABCD-EFGH-IJKL" strips to 12 and fails) and must
     * also Base32-decode to a non-empty string.
     */
    private boolean validateInputs(String label, String pin) {
        boolean isValid = true;
        String errorMessage = getString(R.string.error_field_cannot_be_blank);
        if (TextUtils.isEmpty(label)) {
            mEditTextLabel.setError(errorMessage);
            new WindowStyleHelper().setErrorStyle(mEmailHintTv, mEditTextLabel);
            mEditTextLabel.requestFocus();
            isValid = false;
        }
        if (TextUtils.isEmpty(pin)) {
            mEditTextSecretCode.setError(errorMessage);
            new WindowStyleHelper().setErrorStyle(mSecretCodeHintTv, mEditTextSecretCode);
            mEditTextSecretCode.requestFocus();
            isValid = false;
        }
        if (!TextUtils.isEmpty(pin)) {
            if (stripSeparators(pin).length() < 16 || stripSeparators(pin).length() > 16) {
                mEditTextSecretCode.setError(getString(R.string.error_invalid_value));
                new WindowStyleHelper().setErrorStyle(mSecretCodeHintTv, mEditTextSecretCode);
                mEditTextSecretCode.requestFocus();
                isValid = false;
            }
            // Uses Apache Commons Codec's Base32; an empty decoded string marks the code invalid.
            byte[] decodedBytes = new org.apache.commons.codec.binary.Base32().decode(pin);
            String secretDecoded = new String(decodedBytes);
            if (secretDecoded.isEmpty()) {
                mEditTextSecretCode.setError(getString(R.string.error_invalid_value));
                new WindowStyleHelper().setErrorStyle(mSecretCodeHintTv, mEditTextSecretCode);
                mEditTextSecretCode.requestFocus();
                isValid = false;
            }

        }
        return isValid;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        // Order matters: injection runs first, and ButterKnife.bind must come before
        // setupTextWatchers and setupFinishButton because both use the bound fields.
        super.onCreate(savedInstance);
        injectDependencies();
        setContentView(R.layout.activity_reset_manual);
        ButterKnife.bind(this);
        new WindowStyleHelper().applyActivityStyle(this);
        new ToolbarStyler().setupToolbarWithTitleRes(this, toolbar, R.string.customotp_title);
        setupTextWatchers();
        setupFinishButton();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back; the item is still passed to the superclass, and its
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
