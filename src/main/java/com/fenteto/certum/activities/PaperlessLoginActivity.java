/*
 * Runs a two-step account reset by email: sendForm checks the address and asks PaperlessService
 * which verification fields the user must answer, then shows them through the adapter and stores
 * them as a PaperlessSession keyed by the lower-cased, trimmed email.
 * continueActivationAndValidateForm sends the answers; on success the stored session is removed
 * and ResetClient resets the account with the returned scratch value. A USER_BLOCKED error from
 * either step stamps that session with the current time, and while its isActive holds, submissions
 * stop before any request. Editing the email hides and empties the loaded questions.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.models.PaperlessSession;
import com.fenteto.certum.network.paperless.PaperlessService;
import com.fenteto.certum.network.paperless.model.PaperlessFormItem;
import com.fenteto.certum.network.paperless.response.ValidateDataResponse;
import com.fenteto.certum.network.paperless.response.ValidationFormDataRequiredFields;
import com.fenteto.certum.simplysign.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import app.activation.ResetCallback;
import app.activation.ResetClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;

import adapter.VerificationQuestionsAdapter;
import storage.ServiceEStore;

/**
 * Both request paths report failures through mTextViewWarning and the loading state set by
 * setLoadingShown; every error callback turns loading off before the user sees the message.
 */
public class PaperlessLoginActivity extends BaseSessionActivity {

    @BindView(R.id.text_toolbar_next)
    protected TextView mTextToolbarNext;
    @BindView(R.id.main_toolbar)
    protected Toolbar mMainToolbar;

    @BindView(R.id.user_id_et)
    protected AppCompatEditText userIdEt;
    @BindView(R.id.validate_user_id_btn)
    protected AppCompatButton validateUserIdBtn;

    @BindView(R.id.verification_questions_container_rv)
    protected RecyclerView verificationQuestionsContainer;

    @BindView(R.id.verification_questions_wrapper)
    protected LinearLayout verificationQuestionsWrapper;

    @BindView(R.id.continue_activation_btn)
    protected AppCompatButton continueActivationBtn;

    @BindView(R.id.user_id_layout)
    protected TextInputLayout userIdLayout;

    @BindView(R.id.text_view_warning)
    protected TextView mTextViewWarning;

    /**
     * Sessions in this store are keyed by the email after lower-casing and trimming, so every
     * lookup here repeats that normalisation.
     */
    @Inject protected ServiceEStore userRepository;
    /**
     * Holds the question items on screen; its list is read on submit and emptied in place by
     * clearVerificationQuestions.
     */
    private VerificationQuestionsAdapter verificationQuestionsAdapter;
    private String logTag = "PaperlessLoginActivity";

    /**
     * With CLEAR_TOP, if this activity is already in the task, the activities above it are closed
     * instead of a second copy being stacked.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PaperlessLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
    /**
     * Maps a service error code to a message in the warning text view; any code not listed falls
     * through to the internal-error text. USER_BLOCKED also empties the question list, so the
     * answers on screen are dropped.
     */
    private void showErrorMessage(PaperlessService.ErrorCode errorCode) {
        String alertMessage = "";
        switch (errorCode) {
            case USER_VERIFICATION_NOT_FOUND:
                alertMessage = getString(R.string.service_paperless_user_verification_not_found);
                break;
            case USER_BLOCKED:
                alertMessage = getString(R.string.service_paperless_user_blocked);
                clearVerificationQuestions();
                break;
            case ACCESS_BLOCKED:
                alertMessage = getString(R.string.service_paperless_request_limit_fail);
                break;
            case WRONG_DATA:
                alertMessage = getString(R.string.service_paperless_verification_data_is_not_correctly);
                break;
            case INVALID_STATE:
                alertMessage = getString(R.string.alert_message_reset_code_expire);
                break;
            case REQUEST_TIMEOUT:
                alertMessage = getString(R.string.service_paperless_request_timeout);
                break;
            case USER_NOT_EXIST:
                alertMessage = getString(R.string.service_paperless_email_doesnt_exist);
                break;
            default:
                alertMessage = getString(R.string.dialog_message_internal_error);
        }
        mTextViewWarning.setText(alertMessage);
    }


    /**
     * Scans every item without stopping at the first blank one; a value that is null or only
     * whitespace counts as unfilled. With no items loaded the loop never runs and the result is
     * true, so a submit then sends an empty answer map.
     */
    private boolean areAllFieldsFilled() {
        boolean toReturn = true;
        for (PaperlessFormItem paperlessFormItem : verificationQuestionsAdapter.getItems()) {
            if (paperlessFormItem.getValue() == null || paperlessFormItem.getValue().trim().isEmpty()) {
                toReturn = false;
            }
        }
        return toReturn;
    }

    /**
     * Returns true when offline, after showing the long no-internet snackbar, so callers can
     * return early with a single if.
     */
    private boolean showNoInternetIfOffline() {
        boolean internetCheck = isNetworkConnected();
        Log.d(logTag, "hasInternet -> " + internetCheck);

        if (!internetCheck) {
            showSnackbarResWithDuration(R.string.alert_message_no_internet, Snackbar.LENGTH_LONG);
        }

        return !internetCheck;
    }

    /**
     * Last step of the flow; handed to ResetClient.resetAccount once the answers were accepted.
     */
    private ResetCallback createAccountResetListener() {
        return new ResetCallback() {
            @Override
            public void onSuccess(String message) {
                Intent intent = new Intent();
                intent.putExtra("PAPERLESS_TEXT", message);
                // RESULT_FIRST_USER with the server message in the PAPERLESS_TEXT extra is what the
                // caller gets on a successful reset.
                setResult(RESULT_FIRST_USER, intent);
                finish();
            }

            @Override
            public void onError(ResetClient.ResetFailure failureCode) {
                Log.d(logTag, "OnAccountResetListener -> onError");
                setLoadingShown(false);
                // The default label comes first, but Java still matches the named cases; any other
                // failure code shows the internal-error text.
                switch (failureCode) {
                    default:
                        mTextViewWarning.setText(R.string.dialog_message_internal_error);
                        break;
                    case OBJECT_INVALID_VALUE:
                        mTextViewWarning.setText(getString(R.string.alert_message_bad_reset_code));
                        break;
                    case INVALID_STATE:
                        mTextViewWarning.setText(getString(R.string.alert_message_reset_code_expire));
                        break;
                    case ACCESS_BLOCKED:
                        mTextViewWarning.setText(getString(R.string.alert_message_too_many_reset_fails));
                        break;
                }
            }
        };
    }

    /**
     * Handles the answer check sent from continueActivationAndValidateForm.
     */
    private PaperlessService.OnValidateDataInterface createValidateDataListener() {
        return new PaperlessService.OnValidateDataInterface() {
            @Override
            public void onError(PaperlessService.ErrorCode errorCode) {
                Log.d(logTag, "ValidationFormData: onError: " + errorCode);

                setLoadingShown(false);

                // As in the form-data listener, a session is created when none is stored, e.g.
                // after a failed reset removed it.
                if (errorCode.equals(PaperlessService.ErrorCode.USER_BLOCKED)) {
                    PaperlessSession paperlessSession = userRepository.getSession(userIdEt.getText().toString().toLowerCase().trim());
                    if (paperlessSession == null) {
                        paperlessSession = new PaperlessSession();
                        paperlessSession.setFormId(userIdEt.getText().toString().toLowerCase().trim());
                    }
                    // The block time is kept as epoch milliseconds. isActive on the session reads
                    // it later to stop further attempts.
                    paperlessSession.setTimestamp(Calendar.getInstance().getTime().getTime());
                    userRepository.saveSession(paperlessSession);
                }
                showErrorMessage(errorCode);
            }

            @Override
            public void onFinished(ValidateDataResponse validateDataResponse) {
                // A successful check drops the stored session for this email, and with it any
                // block timestamp and saved questions, before the reset starts.
                userRepository.removeSession(userIdEt.getText().toString().toLowerCase().trim());

                String email = userIdEt.getText().toString().toLowerCase().trim();
                // The scratch value from the answer check goes to ResetClient together with the
                // email; the outcome arrives in createAccountResetListener.
                String scratch = validateDataResponse.getScratch();

                Properties properties = loadCertumProperties();
                ResetClient resetClient = new ResetClient(properties);
                resetClient.resetAccount(email, scratch, createAccountResetListener());
            }
        };
    }

    /**
     * Handles the reply to sendForm's request for the questions to ask.
     */
    private PaperlessService.OnValidationFormDataInterface createValidationFormDataListener() {
        return new PaperlessService.OnValidationFormDataInterface() {
            // Only reached through the main-looper post in onFinished, so its view updates run on
            // the UI thread.
            private void handleRequiredFields(ValidationFormDataRequiredFields requiredFields){
                setLoadingShown(false);
                showRequiredFields(requiredFields);
            }

            @Override
            public void onError(PaperlessService.ErrorCode errorCode) {
                Log.d(logTag, "ValidationFormData: onError: " + errorCode);

                // Same stamping as in createValidateDataListener: an existing session keeps its
                // saved items and gets a new timestamp; otherwise a session holding only the email
                // is saved.
                if (errorCode.equals(PaperlessService.ErrorCode.USER_BLOCKED)) {
                    PaperlessSession paperlessSession = userRepository.getSession(userIdEt.getText().toString().toLowerCase().trim());
                    if(paperlessSession == null) {
                        paperlessSession = new PaperlessSession();
                        paperlessSession.setFormId(userIdEt.getText().toString().toLowerCase().trim());
                    }
                    paperlessSession.setTimestamp(Calendar.getInstance().getTime().getTime());
                    userRepository.saveSession(paperlessSession);
                }

                showErrorMessage(errorCode);
                setLoadingShown(false);
            }

            @Override
            public void onFinished(ValidationFormDataRequiredFields requiredFields) {
                // Posting to the main looper runs the view updates on the UI thread, whichever
                // thread delivered this callback.
                new Handler(Looper.getMainLooper()).post(
                        ()-> handleRequiredFields(requiredFields)
                );
            }

            @Override
            public void onEDeliveryLogin() {

            }
        };
    }

    private boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * Reads certum.properties from the app assets on each call; PaperlessService and ResetClient
     * are both built from it. An IOException is rethrown unchecked, so a missing asset ends the
     * calling handler with an exception rather than a message on screen.
     */
    private Properties loadCertumProperties() {
        Properties properties = new Properties();
        try {
            properties.load(this.getAssets().open("certum.properties"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return properties;
    }

    /**
     * Uses the window token of the clicked view and passes no flags.
     */
    private void hideKeyboard(View v) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Empties the adapter's list in place and hides the wrapper. notifyDataSetChanged() is called
     * on the adapter after the clear.
     */
    private void clearVerificationQuestions() {
        verificationQuestionsAdapter.getItems().clear();
        verificationQuestionsAdapter.notifyDataSetChanged();
        verificationQuestionsWrapper.setVisibility(View.GONE);
    }

    /**
     * Builds one PaperlessFormItem per required field, labelled with the string resource its
     * description names. A null entry aborts the whole build with a snackbar: nothing is shown or
     * saved, and the items built so far are dropped. An empty field list shows the same snackbar.
     */
    private void showRequiredFields(ValidationFormDataRequiredFields requiredFields) {
        if (!requiredFields.getRequiredFields().isEmpty()) {
            List<PaperlessFormItem> paperlessFormItemList = new ArrayList<>();
            List<ValidationFormDataRequiredFields.RequiredField> requiredFieldList = requiredFields.getRequiredFields();

            for (ValidationFormDataRequiredFields.RequiredField requiredField : requiredFieldList) {
                if (requiredField == null) {
                    showSnackbarRes(R.string.activation_error);
                    return;
                }
                String name = getResources().getString(requiredField.getDescription());
                paperlessFormItemList.add(new PaperlessFormItem(name, requiredField));
            }
            verificationQuestionsWrapper.setVisibility(View.VISIBLE);

            // The session saved here holds the new items and the email but no timestamp.
            PaperlessSession paperlessSession = new PaperlessSession();
            paperlessSession.setFormId(userIdEt.getText().toString().toLowerCase().trim());
            paperlessSession.setItems(paperlessFormItemList);
            userRepository.saveSession(paperlessSession);

            verificationQuestionsAdapter.setItems(paperlessFormItemList);
        } else {
            showSnackbarRes(R.string.activation_error);
        }
    }

    /**
     * Reads the answers from the adapter's items, so it depends on sendForm having loaded them
     * first.
     */
    @OnClick(R.id.continue_activation_btn)
    public void continueActivationAndValidateForm(View view) {
        hideKeyboard(view);

        // Clears the previous error before the checks below, each of which may set a new message
        // or snackbar.
        mTextViewWarning.setText("");

        PaperlessSession paperlessSession = userRepository.getSession(userIdEt.getText().toString().toLowerCase().trim());
        // A blocked session stops the request before any network check. A missing session is
        // not treated as blocked.
        if (paperlessSession != null && paperlessSession.isActive()) {

            showSnackbarText(getString(R.string.account_blocked), 2000);

            return;
        }

        if (showNoInternetIfOffline()) {
            return;
        }

        if (areAllFieldsFilled()) {
            String email = userIdEt.getText().toString().toLowerCase().trim();

            Map<String, String> requiredFields = new HashMap<>();
            // Each answer is keyed by its field type's value, and two items of the same type keep
            // only the later answer; items of types "a" and "b" answered "x" and "y" give {a=x,
            // b=y}.
            for (PaperlessFormItem paperlessFormItem : verificationQuestionsAdapter.getItems()) {
                requiredFields.put(paperlessFormItem.getRequiredFieldType().getValue(), paperlessFormItem.getValue());
            }

            setLoadingShown(true);

            PaperlessService.OnValidateDataInterface validateDataListener = createValidateDataListener();
            // A new service instance is built for each submit from freshly read properties.
            PaperlessService paperlessService = new PaperlessService(loadCertumProperties());
            paperlessService.setupValidateData(email, requiredFields, validateDataListener);
        } else {
            showSnackbarResWithDuration(R.string.validation_data_all_fields_are_required, Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paperless_login);

        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this);

        setSupportActionBar(mMainToolbar);

        ActionBar actionBar =  getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Replaces the injected field with a store on the application context, so the field is set
        // from here on whether or not injection ran.
        userRepository = new ServiceEStore(getApplicationContext());

        verificationQuestionsAdapter = new VerificationQuestionsAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        verificationQuestionsContainer.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that item changes never alter its own dimensions, so
        // it can skip a full relayout for them.
        verificationQuestionsContainer.setHasFixedSize(true);
        verificationQuestionsContainer.setAdapter(verificationQuestionsAdapter);

        // Any edit to the email dismisses snackbars and empties the shown questions, so answers
        // are not sent for an address other than the one that loaded them.
        userIdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dismissSnackbars();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checking visibility first avoids a clear and an adapter refresh on every
                // keystroke when no questions are shown.
                if (verificationQuestionsWrapper.getVisibility() == View.VISIBLE) {
                    clearVerificationQuestions();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the old questions before the offline and format checks, so a rejected attempt also
     * leaves no questions on screen.
     */
    @OnClick(R.id.validate_user_id_btn)
    public void sendForm(View view) {
        mTextViewWarning.setText("");

        String email = userIdEt.getText().toString().trim().toLowerCase();

        hideKeyboard(view);

        mTextViewWarning.setText("");
        userIdLayout.setError(null);

        clearVerificationQuestions();

        if (showNoInternetIfOffline()) {
            return;
        }

        // Empty input gets a snackbar, while non-empty input that fails the pattern gets an inline
        // error on the layout instead.
        if (email.isEmpty()) {
            showSnackbarRes(R.string.validation_data_question_check_email_empty);
            return;
        }

        if (this.isValidEmail(email)) {
            setLoadingShown(true);

            PaperlessService.OnValidationFormDataInterface validationFormDataListener = createValidationFormDataListener();
            PaperlessService paperlessService = new PaperlessService(loadCertumProperties());
            paperlessService.setupValidationFormData(email, validationFormDataListener);
        } else {
            userIdLayout.setError(getResources().getString(R.string.validation_data_question_email_invalidate));
        }
    }
}
