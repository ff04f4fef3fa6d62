/*
 * Collects an email for account activation and asks a validation service which form fields that
 * email requires, then opens AuthenticationDataPaperlessFragment with those fields. A text watcher
 * enables the next button only for valid emails. A click runs PaperlessService with settings from
 * certum.properties, and the service returns the fields, reports an error, or asks for a login
 * first. After a successful login, PaperlessApiClient is queried with erd.properties, and its
 * result opens the same fragment flagged as a reactivation. For blocked users, a timestamp is
 * saved in the injected store.
 */
package com.fenteto.certum.fragments;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.activities.AuthenticationDataActivity;
import com.fenteto.certum.network.paperless.PaperlessService;
import com.fenteto.certum.network.paperless.response.ValidationFormDataRequiredFields;
import com.fenteto.certum.models.PaperlessSession;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.EmailValidator;

import login.LoginCallback;
import login.SharedPrefsStorage;
import storage.ServiceEStore;
import app.paperless.PaperlessApiClient;
import app.model2.AccountLookupRequest;

import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;

import javax.inject.Inject;

public class AuthenticationDataEmailFragment extends BaseFragment {

    @BindView(R.id.email_value_et)
    protected AppCompatEditText emailEt;
    @BindView(R.id.next_step_btn)
    protected AppCompatButton nextStepBtn;

    /**
     * The simple class name is taken at run time, so log lines name the concrete class even in a
     * subclass.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * This field is checked for null before the blocked-user branch uses it.
     */
    @Inject
    protected ServiceEStore userBlockRepository;

    public static AuthenticationDataEmailFragment newInstance() {
        return new AuthenticationDataEmailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_authentication_data_email, container, false);
        ButterKnife.bind(this, view);

        // Only afterTextChanged does work: on every edit it sets the button to match whether the
        // text is valid.
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // EmailValidator decides whether the button is enabled, while the click handler
                // also checks Patterns.EMAIL_ADDRESS. An email must pass both checks before the
                // service is called.
                final Editable editable = emailEt.getText();
                if (editable == null) {
                    setNextStepEnabled(false);
                }
                else {
                    setNextStepEnabled(EmailValidator.isValid(editable.toString()));
                }
            }
        });

        emailEt.setHint(getString(R.string.efl_authentication_data_step_one_mail_address_hint));
        return view;
    }

    @OnClick(R.id.next_step_btn)
    void nextStepBtnOnClick(View view) {
        if (((AuthenticationDataActivity) getActivity()).checkInternetConnection()) {
        }
        else {
            final String toValidateEmail = emailEt.getText().toString().trim();
            if (Patterns.EMAIL_ADDRESS.matcher(toValidateEmail).matches()) {
                final String email = emailEt.getText().toString().trim().toLowerCase();
                hideKeyboard(view);
                // The loader stays visible until one of the listener's callbacks hides it.
                setLoadingVisible(true);

                final PaperlessService.OnValidationFormDataInterface onValidationFormDataInterface = createValidationListener();
                // certum.properties is read again on every click. A missing asset becomes a
                // RuntimeException thrown from this click handler.
                final PaperlessService paperlessService = new PaperlessService(loadCertumProperties());

                paperlessService.setupValidationFormData(email, onValidationFormDataInterface);
            }
            else {
                showSnackbarText(getString(R.string.login_error_email), 2000);
            }
        }

    }

    /**
     * Runs only after a successful login. The same normalised email is sent as both arguments of
     * AccountLookupRequest, along with a SharedPrefsStorage. The callback opens the fields as a
     * reactivation.
     */
    private void submitEmailValidation() {
        String email = emailEt.getText().toString().trim().toLowerCase();
        final PaperlessApiClient.RequiredFieldsCallback callback = createValidationCallback();
        // Skipped when the fragment is detached, because requireContext would throw.
        if (isAdded()) {
            final SharedPrefsStorage storage = new SharedPrefsStorage(requireContext());
            final PaperlessApiClient client = new PaperlessApiClient(loadErdProperties());
            final AccountLookupRequest request = new AccountLookupRequest(email, email);
            client.requestRequiredFields(request, callback, storage);
        }
    }

    private LoginCallback createKeycloakCallback() {
        return new LoginCallback() {
            @Override
            public void onSuccess() {
                submitEmailValidation();
            }

            @Override
            public void onError(@NonNull String message) {
                Log.d(logTag, "Keycloak login error: " + message);
                // Every login failure is shown as INTERNAL_ERROR. That code has no case of its
                // own, so the user sees the generic internal error text.
                showErrorForCode(PaperlessService.ErrorCode.INTERNAL_ERROR);
                setLoadingVisible(false);
            }
        };
    }

    private PaperlessApiClient.RequiredFieldsCallback createValidationCallback() {
        return new PaperlessApiClient.RequiredFieldsCallback() {
            @Override
            public void onFinished(ValidationFormDataRequiredFields data) {
                setLoadingVisible(false);
                // The email stored in the result is the field's current text, lowercased and
                // trimmed. The value true marks this path as a reactivation.
                data.setEmail(emailEt.getText().toString().toLowerCase().trim());
                openPaperlessFragment(data, true);
            }

            @Override
            public void onError(int errorCode) {
                setLoadingVisible(false);
                // Here the error code is an int and goes straight to showSnackbarWithDuration,
                // without being mapped by showErrorForCode.
                showSnackbarWithDuration(errorCode, 3000);
            }
        };
    }

    private PaperlessService.OnValidationFormDataInterface createValidationListener() {
        return new PaperlessService.OnValidationFormDataInterface() {
            @Override
            public void onEDeliveryLogin() {
                // The service wants a login first. The activity starts it, and the login callback
                // continues with submitEmailValidation. If the fragment is detached, nothing
                // happens.
                if (isAdded()) {
                    ((AuthenticationDataActivity) requireActivity()).startLogin(createKeycloakCallback());
                }
            }

            @Override
            public void onFinished(ValidationFormDataRequiredFields data) {
                // Posted to the main looper so the view updates and the fragment transaction run
                // on the UI thread, whichever thread the service calls from.
                new Handler(Looper.getMainLooper()).post(() -> {
                    setLoadingVisible(false);
                    data.setEmail(emailEt.getText().toString().toLowerCase().trim());
                    openPaperlessFragment(data, false);
                });
            }

            @Override
            public void onError(PaperlessService.ErrorCode errorCode) {
                Log.d(logTag, "ValidationFormData: onError: " + errorCode);

                // The block record is found by the field's current text, so this branch needs a
                // non-empty field.
                if (emailEt != null && !emailEt.getText().toString().isEmpty()) {
                    final String email = emailEt.getText().toString().trim().toLowerCase();

                    // Only USER_BLOCKED writes to the store, and only for an email the store
                    // already holds. That session's timestamp is set to the current time in
                    // milliseconds and saved.
                    if (errorCode.equals(PaperlessService.ErrorCode.USER_BLOCKED)) {
                        if (userBlockRepository != null && userBlockRepository.findByEmail(email) != null) {
                            PaperlessSession paperlessSession = userBlockRepository.findByEmail(email);
                            if (paperlessSession == null) {
                                paperlessSession = new PaperlessSession();
                                paperlessSession.setFormId(email);
                            }
                            paperlessSession.setTimestamp(Calendar.getInstance().getTime().getTime());
                            userBlockRepository.save(paperlessSession);
                        }
                    }
                }

                // Every error shows a message and hides the loader, in that order.
                showErrorForCode(errorCode);
                setLoadingVisible(false);
            }
        };
    }

    private void showErrorForCode(PaperlessService.ErrorCode errorCode) {
        String message;
        // getString needs the fragment to be attached. When it is detached, a fixed English text
        // is shown instead.
        if (isAdded()) {
            // Some codes share a message. SOCRATES_COMMUNICATION_BLOCKED, USER_NOT_FOUND and
            // USER_VERIFICATION_NOT_FOUND give the same not-processed text, and any code not
            // listed falls through to the internal error text.
            switch (errorCode) {
                case SOCRATES_COMMUNICATION_BLOCKED:
                case USER_NOT_FOUND:
                case USER_VERIFICATION_NOT_FOUND: {
                    message = getString(R.string.service_paperless_application_not_processed);
                    break;
                }
                case USER_NOT_EXIST: {
                    message = getString(R.string.service_paperless_email_doesnt_exist);
                    break;
                }
                case USER_BLOCKED: {
                    message = getString(R.string.service_paperless_user_blocked);
                    break;
                }
                case ACCESS_BLOCKED: {
                    message = getString(R.string.service_paperless_request_limit_fail);
                    break;
                }
                case INVALID_STATE: {
                    message = getString(R.string.alert_message_reset_code_expire);
                    break;
                }
                case CANNOT_GET_ACCESS_CODE:
                    message = getString(R.string.service_paperless_user_verification_not_found);
                    break;
                case WRONG_DATA: {
                    message = getString(R.string.service_paperless_verification_data_is_not_correctly);
                    break;
                }
                case REQUEST_TIMEOUT: {
                    message = getString(R.string.service_paperless_request_timeout);
                    break;
                }
                default: {
                    message = getString(R.string.dialog_message_internal_error);
                    break;
                }
            }
        }
        else {
            message = "Screen is not attached";
        }
        showSnackbarText(message, 3500);
    }

    private Properties loadCertumProperties() {
        // The file is read again on each call, and an IOException such as a missing asset is
        // rethrown unchecked. The fragment must have an activity.
        Properties properties = new Properties();
        try {
            AssetManager assetManager = getActivity().getAssets();
            properties.load(assetManager.open("certum.properties"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return properties;
    }

    private Properties loadErdProperties() {
        // Same as loadCertumProperties, but for erd.properties. Only the post-login
        // PaperlessApiClient path uses it.
        Properties properties = new Properties();
        try {
            AssetManager assetManager = getActivity().getAssets();
            properties.load(assetManager.open("erd.properties"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return properties;
    }

    private void setNextStepEnabled(boolean status) {
        nextStepBtn.setEnabled(status);
    }

    @OnClick(R.id.other_activation_methods)
    void otherActivationMethodsOnClick(View view) {
        // The host is checked for attachment and type before the cast, so a detached fragment or
        // another host ignores the click.
        if (getActivity() != null) {
            if (getActivity() instanceof AuthenticationDataActivity) {
                ((AuthenticationDataActivity) getActivity()).showOtherActivationMethods();
            }
        }
    }

    /**
     * Replaces the contents of R.id.container and adds the change to the back stack, so Back
     * returns to this email step. isReactivation is true only on the post-login path.
     */
    private void openPaperlessFragment(ValidationFormDataRequiredFields requiredFields, Boolean isReactivation) {
        AuthenticationDataPaperlessFragment fragment = AuthenticationDataPaperlessFragment.newInstance(requiredFields, isReactivation);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, null);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
