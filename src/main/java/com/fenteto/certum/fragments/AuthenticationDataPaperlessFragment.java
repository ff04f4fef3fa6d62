/*
 * Collects a user's answers to a server-chosen list of paperless verification questions, submits
 * them, and turns the returned OTP URI into a stored TokenAccount. onCreateView builds the list
 * from the required fields and saves a PaperlessSession keyed by the e-mail. The adapter reports
 * validity back through FormFieldListener, which enables the submit button. The click handler then
 * takes one of two routes: in the activation flow a signature request whose result is a QR image,
 * otherwise a data validation whose scratch code is redeemed through ResetClient. Both routes end
 * in handleScratchCode, which stores the account and picks the next screen.
 */
package com.fenteto.certum.fragments;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activation.ResetCallback;
import app.activation.ResetClient;
import app.adapter.PaperlessFormAdapter;
import app.json.OtpUriParser;
import app.model2.JwtUserIdParser;
import app.model2.SignatureRequest;
import app.paperless.PaperlessApiClient;
import login.KeyValueStore;
import login.SharedPrefsStorage;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.activities.AuthenticationDataActivity;
import com.fenteto.certum.activities.HelpCenterActivity;
import com.fenteto.certum.activities.SplashActivity;
import com.fenteto.certum.models.PaperlessSession;
import com.fenteto.certum.network.paperless.PaperlessService;
import com.fenteto.certum.network.paperless.model.PaperlessFormItem;
import com.fenteto.certum.network.paperless.response.ValidateDataResponse;
import com.fenteto.certum.network.paperless.response.ValidationFormDataRequiredFields;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.BitmapDecoder;
import com.fenteto.certum.utils.LocaleHelper;
import com.fenteto.certum.utils.WindowStyleHelper;
import com.certumtoken.library.model.TokenAccount;
import com.certumtoken.library.utils.serializer.DeserializationException;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;

import storage.ActivationContext;
import storage.ServiceEStore;

import account.AccountStore;

import appmode.ActivationService;
import appmode.ActivationState;

/**
 * Session state lives in accountStore and outlives the fragment, while both submit routes read
 * their answers from the items held by formAdapter.
 */
public class AuthenticationDataPaperlessFragment extends BaseFragment {
    private final String logTag = "AuthDataPaperlessFrag";
    /**
     * Supplies the questions, their text resources and the e-mail that keys the session; it must
     * be set before onCreateView, because populateRequiredFields reads it there.
     */
    private ValidationFormDataRequiredFields requiredFields;
    private PaperlessFormAdapter formAdapter;

    /**
     * Set through newInstance or configure; the click handler treats an unset value as false.
     */
    private Boolean isActivationFlow;

    /**
     * Last validity reported by the adapter; the click handler submits only when it is true and
     * otherwise highlights empty visible fields.
     */
    private boolean formValid = false;
    private boolean checkingInProgress = false;

    @BindView(R.id.verification_questions_container_rv)
    protected RecyclerView verificationQuestionsContainer;

    @BindView(R.id.next_step_btn)
    protected AppCompatButton checkPaperlessData;

    /**
     * Holds PaperlessSession objects by e-mail; onCreateView assigns a fresh instance over any
     * injected one, so it is usable only after the view exists.
     */
    @Inject
    protected ServiceEStore accountStore;

    public AuthenticationDataPaperlessFragment() {
    }

    /**
     * Creates the fragment and applies configure in one step.
     */
    public static AuthenticationDataPaperlessFragment newInstance(ValidationFormDataRequiredFields requiredFields, Boolean isActivationFlow) {
        AuthenticationDataPaperlessFragment authenticationDataPaperlessFragment = new AuthenticationDataPaperlessFragment();
        authenticationDataPaperlessFragment.configure(requiredFields, isActivationFlow);
        return authenticationDataPaperlessFragment;
    }

    public void configure(ValidationFormDataRequiredFields requiredFields, Boolean isActivationFlow) {
        this.requiredFields = requiredFields;
        this.isActivationFlow = isActivationFlow;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authentication_data_paperless, container, false);
        ButterKnife.bind(this, view);
        this.accountStore = new ServiceEStore(getContext());

        // The adapter calls onValidityChanged when overall validity changes and onFieldChecked for
        // a single row, which gets the error style while its text is empty and the normal style
        // otherwise.
        AuthenticationDataPaperlessFragment.FormFieldListener fieldListener = new FormFieldListener() {
            @Override
            public void onValidityChanged(boolean isFormValid) {
                formValid = isFormValid;
                setSubmitEnabled(isFormValid);
            }

            @Override
            public void onFieldChecked(PaperlessFormAdapter.FormViewHolder item) {
                if(item.getValueField().getText().toString().isEmpty()) {
                    WindowStyleHelper windowStyleHelper = new WindowStyleHelper();
                    windowStyleHelper.setErrorStyle(item.getTitleView(), item.getValueField());
                } else {
                    WindowStyleHelper windowStyleHelper = new WindowStyleHelper();
                    windowStyleHelper.setNormalStyle(item.getTitleView(), item.getValueField());
                }
            }
        };

        formAdapter = new PaperlessFormAdapter(getActivity(), fieldListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        verificationQuestionsContainer.setLayoutManager(layoutManager);
        verificationQuestionsContainer.setHasFixedSize(true);
        verificationQuestionsContainer.setAdapter(formAdapter);

        // Runs after the adapter is attached, so setItems fills the list that is already on
        // screen.
        populateRequiredFields(requiredFields);
        return view;
    }

    private void populateRequiredFields(ValidationFormDataRequiredFields requiredFields) {
        // Missing or empty field data leaves the list empty and shows a generic activation error
        // instead.
        if (requiredFields == null || requiredFields.getRequiredFields().isEmpty()) {
            showSnackbar(R.string.activation_error);
            return;
        }

        List<PaperlessFormItem> items = new ArrayList<>();

        for (ValidationFormDataRequiredFields.RequiredField field : requiredFields.getRequiredFields()) {
            // A single null entry aborts the whole population: no session is saved and the adapter
            // gets no items, even for fields already converted.
            if (field == null) {
                showSnackbar(R.string.activation_error);
                return;
            }

            // Description and hint are resource ids, resolved to text in the current locale.
            String description = getResources().getString(field.getDescription());
            String hint = getResources().getString(field.getHint());

            items.add(new PaperlessFormItem(description, hint, field));
        }

        PaperlessSession paperlessSession = new PaperlessSession();
        // The e-mail is the session key; the click handler and both callbacks look the session up
        // with requiredFields.getEmail().
        paperlessSession.setFormId(requiredFields.getEmail());
        paperlessSession.setItems(items);

        // The session is saved before the adapter is filled, so it exists by the time the first
        // submit reads it.
        accountStore.saveSession(paperlessSession);

        formAdapter.setItems(items);
    }

    /**
     * A value counts as missing when it is null or only whitespace; for example "  " trims to
     * empty and makes the result false. Every item is checked, with no early exit.
     */
    private boolean allFieldsFilled() {
        boolean result = true;

        for (PaperlessFormItem field : formAdapter.getItems()) {
            if (field.getValue() == null || field.getValue().trim().isEmpty())
                result = false;
        }

        return result;
    }

    /**
     * Reads a property file from the app assets for PaperlessService and ResetClient. An
     * IOException is rethrown as a RuntimeException, so a missing asset ends the calling click or
     * callback with a crash.
     */
    private Properties loadCertumProperties() {
        Properties properties = new Properties();
        try {
            AssetManager assetManager = getActivity().getAssets();
            InputStream inputStream = assetManager.open("certum.properties");
            properties.load(inputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return properties;
    }

    private void setSubmitEnabled(boolean enabled) {
        checkPaperlessData.setEnabled(enabled);
    }

    /**
     * Works like the loader above but reads the other asset file, which configures
     * PaperlessApiClient in the activation flow.
     */
    private Properties loadErdProperties() {
        Properties properties = new Properties();
        try {
            AssetManager assetManager = getActivity().getAssets();
            InputStream inputStream = assetManager.open("erd.properties");
            properties.load(inputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return properties;
    }

    /**
     * An activation-flow click with a valid form goes to the signature request, and a valid form
     * outside that flow goes to data validation. Any invalid form falls through to highlighting
     * empty rows.
     */
    @OnClick(R.id.next_step_btn)
    void checkPaperlessDataOnClick(View view) {
        if (Boolean.TRUE.equals(isActivationFlow) && formValid) {
            // The session saved in populateRequiredFields under the same email; it is removed once
            // the signature arrives, and a missing one does not block.
            PaperlessSession paperlessSession = accountStore.getSession(requiredFields.getEmail());

            // Only a missing or inactive session allows a request; an active one reaches the
            // return at the end of this block without any feedback.
            if (paperlessSession == null || !paperlessSession.isActive()) {

                if (!allFieldsFilled()) {
                    showSnackbarWithDuration(R.string.validation_data_all_fields_are_required, Snackbar.LENGTH_SHORT);
                    return;
                }

                KeyValueStore prefs = new SharedPrefsStorage(requireContext());

                // Answers are keyed by each field type's value string, so two items of the same
                // type would keep only the last answer.
                Map<String, String> questions = new HashMap<>();

                for (PaperlessFormItem item : formAdapter.getItems()) {
                    questions.put(item.getRequiredFieldType().getValue(), item.getValue());
                }
                // Loading stays visible until the callback's onError or onSuccess hides it.
                setLoadingVisible(true);

                Properties certumProperties = loadErdProperties();

                // Only Polish is passed through; any other saved language is sent as "EN". For
                // example, "de" is upper-cased to "DE" and then replaced by "EN".
                String current = LocaleHelper.getSavedLanguage(requireContext()).toUpperCase(Locale.ROOT);
                String lang = "EN";
                if(current.equals("PL")) {
                    lang = "PL";
                }

                PaperlessApiClient client = new PaperlessApiClient(certumProperties);
                // The e-mail fills the first two request fields. The user id is extracted from the
                // access token stored in shared preferences under ACCESS_TOKEN_PREF, and the
                // literal "SHA256" is passed last.
                client.requestSignature(new SignatureRequest(
                                requiredFields.getEmail(),
                                requiredFields.getEmail(),
                                questions,
                                new JwtUserIdParser().extractUserId(prefs.getString("ACCESS_TOKEN_PREF")),
                                lang,
                                "SHA256"
                        ),
                        prefs,
                        createValidationCallback());
                return;
            }
            return;
        }
        else if (formValid) {
            // Outside the activation flow the session must exist and be inactive; a missing or
            // active session is reported as incorrect verification data.
            PaperlessSession paperlessSession = accountStore.getSession(requiredFields.getEmail());

            if (paperlessSession != null && !paperlessSession.isActive()) {
                if (!allFieldsFilled()) {
                    showSnackbarWithDuration(R.string.validation_data_all_fields_are_required, Snackbar.LENGTH_SHORT);
                    return;
                }

                Map<String, String> questions = new HashMap<>();

                for (PaperlessFormItem item : formAdapter.getItems()) {
                    questions.put(item.getRequiredFieldType().getValue(), item.getValue());
                }

                setLoadingVisible(true);

                PaperlessService.OnValidateDataInterface listener = createValidateDataListener();
                PaperlessService paperlessService = new PaperlessService(loadCertumProperties());
                // The result arrives in createValidateDataListener, which either redeems the
                // returned scratch code or shows the mapped error.
                paperlessService.setupValidateData(requiredFields.getEmail(), questions, listener);
                return;
            }
            else {
                showErrorAlertMessage(getString(R.string.service_paperless_verification_data_is_not_correctly));
                return;
            }
        }

        // getChildCount covers only rows currently attached to the RecyclerView, so empty rows
        // scrolled out of view are not restyled here.
        int count = verificationQuestionsContainer.getChildCount();

        for (int i = 0; i < count; i++ ) {
            PaperlessFormAdapter.FormViewHolder item = (PaperlessFormAdapter.FormViewHolder) verificationQuestionsContainer.getChildViewHolder(verificationQuestionsContainer.getChildAt(i));
            if(item.getValueField().getText().toString().isEmpty()) {
                WindowStyleHelper windowStyleHelper = new WindowStyleHelper();
                windowStyleHelper.setErrorStyle(item.getTitleView(), item.getValueField());
            }
        }
        // Reached only when formValid is false, in either flow.
        showSnackbarText(getString(R.string.validation_data_all_fields_are_required), 2000);
    }

    /**
     * onError hides the loading view and then posts the alert to the UI thread. onSuccess drops
     * the session, decodes the QR code from the image file at the given path and hands its text to
     * handleScratchCode.
     */
    private PaperlessApiClient.FormCallback createValidationCallback() {
        return new PaperlessApiClient.FormCallback() {
            @Override
            public void onError(int errorRes) {
                setLoadingVisible(false);
                requireActivity().runOnUiThread(() -> {
                    showErrorAlert(errorRes);
                });
            }

            @Override
            public void onSuccess(String path) {
                // Removing the session first means a later submit with the same e-mail starts with
                // no session.
                accountStore.removeSession(requiredFields.getEmail());
                setLoadingVisible(false);

                String qrResult = ResetClient.decodeQrCode(BitmapDecoder.decodeBitmap(path));
                handleScratchCode(qrResult);
            }
        };
    }

    /**
     * Listener for ResetClient.activatePaperless: three known failure codes map to specific alerts
     * and any other code to an internal error, while success reuses handleScratchCode.
     */
    private ResetCallback createResetListener() {
        return new ResetCallback() {

            @Override
            public void onError(ResetClient.ResetFailure errorCode) {
                Log.d(logTag, "OnAccountResetListener -> onError");
                String errorMessage;
                switch (errorCode) {
                    case INVALID_STATE:
                        errorMessage = getString(R.string.alert_message_reset_code_expire);
                        break;
                    case ACCESS_BLOCKED:
                        errorMessage = getString(R.string.alert_message_too_many_reset_fails);
                        break;
                    case OBJECT_INVALID_VALUE:
                        errorMessage = getString(R.string.alert_message_bad_reset_code);
                        break;
                    default:
                        errorMessage = getString(R.string.dialog_message_internal_error);
                        break;
                }
                showErrorAlertMessage(errorMessage);
            }

            @Override
            public void onSuccess(String qrResult) {
                handleScratchCode(qrResult);
            }
        };
    }

    /**
     * Parses the OTP URI into a TokenAccount; on a parse failure it shows the invalid-QR alert and
     * stops, since scratch stays null.
     */
    private void handleScratchCode(String qrResult) {
        TokenAccount scratch = null;
        try {
            scratch = OtpUriParser.getInstance().parse(qrResult);
        } catch (DeserializationException e) {
            Log.e("SCRATCH RESULT", e.getLocalizedMessage());
            showErrorAlert(R.string.dialog_message_invalid_qr_code);
        }
        if(scratch != null) {
            AccountStore accountStore = new AccountStore(getContext());
            ActivationService activationService = new ActivationService();
            ActivationState state = activationService.getActivationState(new ActivationContext(CloudSignApp.getAppContext()));
            // hasAccounts is read before the new account is added, so a device with no accounts
            // starts out heading to DeviceFunctionFragment.
            boolean shouldOpenDeviceFunctionFragment = !accountStore.hasAccounts();
            // Trace: with no accounts and state MASTER the flag goes from true to false here, so
            // navigation goes to SplashActivity. With existing accounts and state NOT_ACTIVATED it
            // goes from false to true below, so DeviceFunctionFragment opens.
            if(state == ActivationState.ALL_IN_ONE || state == ActivationState.MASTER || state == ActivationState.SLAVE){
                shouldOpenDeviceFunctionFragment = false;
            }

            // shouldOpenDeviceFunctionFragment = true when not activated
            if(!shouldOpenDeviceFunctionFragment && (state == ActivationState.NOT_ACTIVATED || state == ActivationState.ACTIVATION_IN_PROGRESS)){
                shouldOpenDeviceFunctionFragment = true;
            }

            // An account with the same id is updated rather than added a second time; both
            // branches show a message before navigating.
            if(accountStore.containsAccount(scratch.getId())){
                showSnackbarWithDuration(R.string.account_exists, 0);
                accountStore.updateAccount(scratch);
            } else {
                accountStore.addAccount(scratch);
                showSnackbarWithDuration(R.string.message_reset_account_added, 0);
            }
            navigateAfterActivation(shouldOpenDeviceFunctionFragment);
        }
    }

    /**
     * Listener for PaperlessService.setupValidateData.
     */
    private PaperlessService.OnValidateDataInterface createValidateDataListener() {
        return new PaperlessService.OnValidateDataInterface() {

            @Override
            public void onError(PaperlessService.ErrorCode errorCode) {
                Log.d(logTag, "ValidationFormData: onError: " + errorCode);
                setLoadingVisible(false);

                // For a blocked user, the current time in milliseconds is stamped on the stored
                // session, which is then saved back; this expects the session to still exist for
                // that e-mail.
                if(errorCode.equals(PaperlessService.ErrorCode.USER_BLOCKED)){
                   PaperlessSession session = accountStore.getSession(requiredFields.getEmail());
                   session.setTimestamp(Calendar.getInstance().getTime().getTime());
                   accountStore.saveSession(session);
                }

                showPaperlessError(errorCode);
            }

            @Override
            public void onFinished(ValidateDataResponse verificationResult) {
                // The session is removed before the scratch code is redeemed, so a failure in the
                // reset step does not restore it.
                accountStore.removeSession(requiredFields.getEmail());
                String accountId = requiredFields.getEmail();
                String scratch = verificationResult.getScratch();

                setLoadingVisible(false);

                // The e-mail doubles as the account id, and the outcome is reported to
                // createResetListener.
                ResetClient resetClient = new ResetClient(loadCertumProperties());
                resetClient.activatePaperless(accountId, scratch, createResetListener());
            }
        };
    }

    /**
     * Maps validation error codes to alert text. Three codes share the 'application not processed'
     * message through case fall-through, and unlisted codes give an internal error.
     */
    private void showPaperlessError(PaperlessService.ErrorCode errorCode) {
        String errorMessage;
        switch (errorCode) {
            case INVALID_STATE:
                errorMessage = getString(R.string.alert_message_reset_code_expire);
                break;
            case ACCESS_BLOCKED:
                errorMessage = getString(R.string.service_paperless_request_limit_fail);
                break;
            case WRONG_DATA:
                errorMessage = getString(R.string.service_paperless_verification_data_is_not_correctly);
                break;
            case REQUEST_TIMEOUT:
                errorMessage = getString(R.string.service_paperless_request_timeout);
                break;
            case USER_NOT_EXIST:
                errorMessage = getString(R.string.service_paperless_email_doesnt_exist);
                break;
            case USER_BLOCKED:
                errorMessage = getString(R.string.activation_paperless_blocked_account_1_hour);
                break;
            case USER_VERIFICATION_NOT_FOUND:
            case USER_NOT_FOUND:
                // No Paperless verification process or user not found
            case SOCRATES_COMMUNICATION_BLOCKED:
                errorMessage = getString(R.string.service_paperless_application_not_processed);
                break;
            default:
                errorMessage = getString(R.string.dialog_message_internal_error);
                break;
        }
        showErrorAlertMessage(errorMessage);
    }

    /**
     * When true, this fragment is replaced in R.id.container by DeviceFunctionFragment on the back
     * stack, with the host's back button hidden first. When false, the app restarts at
     * SplashActivity in a cleared task with LOGOUT_ARG set to true.
     */
    private void navigateAfterActivation(boolean shouldOpenDeviceFunctionFragment) {
        if (shouldOpenDeviceFunctionFragment) {
            // The null check covers a fragment that is no longer attached to its activity.
            AuthenticationDataActivity authenticationDataActivity = (AuthenticationDataActivity) getActivity();
            if (authenticationDataActivity != null) {
                authenticationDataActivity.hideBackButton();
            }

            Fragment deviceFunctionFragment = DeviceFunctionFragment.newInstance(true);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, deviceFunctionFragment, null);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("LOGOUT_ARG", true);
            startActivity(intent);
        }
    }

    @OnClick(R.id.help_center_btn)
    void showHelpCenter(View view) {
        Intent intent = new Intent(getContext(), HelpCenterActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Implemented in onCreateView and handed to PaperlessFormAdapter, which reports form-wide
     * validity and single-field checks through it.
     */
    public interface FormFieldListener {
        void onValidityChanged(boolean isFormValid);

        void onFieldChecked(PaperlessFormAdapter.FormViewHolder fieldViewHolder);
    }
}
