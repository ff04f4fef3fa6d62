/*
 * Second step of changing a card's PIN. It takes the PIN entered earlier and the card from its
 * arguments, collects the new PIN twice and checks it against the card's PIN length rules. It then
 * sends the change through CertificateApiClient with the session token. The outcome, either
 * success or a reason text, goes to the hosting MultiFragmentActivity, which must be the host. The
 * card's retry counts are adjusted from the result and written back to the session, and the
 * arguments and pinPolicy must be loaded before any typing or key press is handled.
 */
package com.fenteto.certum.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.activities.MultiFragmentActivity;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.PinLength;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;

import api.CertificateApiClient;
import api.ErrorCode;
import app.res.attrs.TextViewStyleFactory;
import keyboard.KeyboardHelper;

import javax.inject.Inject;

public class ChangePinConfirmFragment extends BaseFragment {

    private static final String ARGUMENT_PROVIDED_PIN = "ARGUMENT_PROVIDED_PIN";
    private static final String ARGUMENT_CARD = "ARGUMENT_CARD";

    public static final String TAG = "ChangePinConfirmFragment";

    @BindView(R.id.pin_input)
    protected AppCompatEditText mPinNewEditText;

    @BindView(R.id.pin_confirm_input)
    protected AppCompatEditText mPinNewConfirmEditText;

    @BindView(R.id.card_name)
    protected TextView cardName;

    @BindView(R.id.change_remaining)
    protected TextView changeRemaining;

    @BindView(R.id.next_step_btn)
    protected AppCompatButton nextStep;

    private SmartCard card;
    private PinLength pinPolicy;
    /**
     * PIN from the previous step, sent as the current PIN with the change request.
     */
    private String providedPin;

    @Inject
    protected CertificateApiClient presenter;

    public static ChangePinConfirmFragment newInstance(String providedPin, SmartCard card) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT_PROVIDED_PIN, providedPin);
        args.putParcelable(ARGUMENT_CARD, card);
        ChangePinConfirmFragment fragment = new ChangePinConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pin_confirm, container, false);
        ButterKnife.bind(this, view);
        ((CloudSignApp) getActivity().getApplication()).getAppComponent().inject(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar();

        Bundle args = getArguments();
        providedPin = args.getString(ARGUMENT_PROVIDED_PIN);
        card = args.getParcelable(ARGUMENT_CARD);

        // bindCardInfo and loadPinRules need card, so the arguments are read first; the watchers
        // added before pinPolicy is set only fire on later typing.
        bindCardInfo();
        setupTextWatchers();
        loadPinRules();
        setupKeyListener();

        // Shows the keyboard for the new-PIN field after a 100 ms delay instead of during view
        // setup.
        mPinNewEditText.postDelayed(this::showKeyboard, 100);
    }

    private void setupActionBar() {
        String toolbarTitle = getString(R.string.title_fragment_change_pin);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        setToolbarTitle(toolbarTitle);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void showKeyboard() {
        KeyboardHelper.show(mPinNewEditText, getActivity());
    }

    private void bindCardInfo() {
        cardName.setText(card.getSerialNumber());
        changeRemaining.setText(getContext().getString(R.string.change_pin_change_remaining) + " " + card.getPinRetries());
    }

    private void loadPinRules() {
        pinPolicy = card.getPinLength();
    }

    private void setupTextWatchers() {
        mPinNewEditText.addTextChangedListener(new TextWatcher () {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        mPinNewConfirmEditText.addTextChangedListener(new TextWatcher () {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * Enables the button as soon as either field holds at least the minimum number of non-blank
     * characters; with min 4, "1234" in the first field alone enables it. The full checks happen
     * in validatePinInput.
     */
    private void updateNextButtonState() {
        boolean enabled = mPinNewEditText.getText().toString().trim().length() >= pinPolicy.getMin()  || mPinNewConfirmEditText.getText().toString().trim().length() >= pinPolicy.getMin();

        if (!enabled) {
            TextViewStyleFactory.create(nextStep).apply(R.style.ButtonFilledDisabled);
            nextStep.setEnabled(false);
        } else {
            TextViewStyleFactory.create(nextStep).apply(R.style.ButtonFilled);
            nextStep.setEnabled(true);
        }
    }

    private void setupKeyListener() {
        mPinNewConfirmEditText.setOnKeyListener((v, keyCode, event) -> onEnterKey(v, keyCode, event));
    }

    /**
     * Enter pressed in the confirm field submits just like the button. Only key-down counts, so
     * one press submits once, and other keys are left to the field.
     */
    private boolean onEnterKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            onSignButtonClick();
            return true;
        }
        return false;
    }

    @OnClick(R.id.next_step_btn)
    protected void goToNextStep() {
        onSignButtonClick();
    }

    protected void onSignButtonClick() {
        boolean invalid = validatePinInput();
        if (!invalid) {
            String newPin = mPinNewEditText.getText().toString();
            submitPinChange(newPin);
        }
    }

    // returns true when the entered PINs are invalid; shows the last error found
    private boolean validatePinInput() {
        String pinNew = mPinNewEditText.getText().toString();
        boolean invalidNew = false;

        String error = getContext().getString(R.string.error_field_cannot_be_empty);
        // Example with min 4 and max 8: "12" twice gives "too short" and true; "1234" and "1235"
        // gives "do not match" and true; "1234" twice shows no message and returns false.
        int length = pinNew.length();
        int minValue = pinPolicy.getMin();
        int maxValue = pinPolicy.getMax();
        // An empty new PIN leaves invalidNew false, but it is still rejected below, because the
        // confirm field is then either empty or different.
        if (!pinNew.isEmpty()) {
            if (length < minValue) {
                error = getContext().getString(R.string.error_value_too_short);
                invalidNew = true;
            } else if (length > maxValue) {
                error = getContext().getString(R.string.error_value_too_long);
                invalidNew = true;
            } else {
                error = "";
                invalidNew = false;
            }
        }

        String pinNewConfirm = mPinNewConfirmEditText.getText().toString();

        boolean invalidConfirm;
        boolean empty = pinNewConfirm.isEmpty();
        boolean match = pinNew.equals(pinNewConfirm);

        if (empty) {
            error = getContext().getString(R.string.error_field_cannot_be_empty);
            invalidConfirm = true;
        } else if (!match){
            error = getContext().getString(R.string.error_values_do_not_match);
            invalidConfirm = true;
        } else {
            // Only when both entries match does the length check of the new PIN decide the result.
            invalidConfirm = invalidNew;
        }

        if (!error.isEmpty()) {
            showError(error);
        }

        return invalidConfirm;
    }

    private void submitPinChange(String pinNew) {
        UserSession session = getSession();
        AuthToken token = session.getToken();
        // Without a token nothing is sent and no progress is shown.
        if (token != null) {
            CertificateApiClient.ActionCallback callback = createChangePinCallback();
            presenter.changePin(token, card, providedPin, pinNew, callback);
            showProgress(true);
        }
    }

    private CertificateApiClient.ActionCallback createChangePinCallback() {
        return new CertificateApiClient.ActionCallback() {
            @Override
            public void onSuccess() {
                card.setPinRetries(card.getPukRetries());
                getSession().updateCard(card);
                showProgress(false);
                finishWithResult(true, null);
            }

            @Override
            public void onError(ErrorCode errorCode) {
                showProgress(false);

                switch (errorCode) {
                    case INCORRECT_PIN:
                        // Records the failed attempt locally and in the session; for example, 3
                        // retries become 2, and the message uses the "attempts left" text with 2.
                        card.setPinRetries(card.getPinRetries() - 1);
                        getSession().updateCard(card);
                        String msg = getString(R.string.toast_incorrect_pin);
                        msg += ".\n" + ChangePinConfirmFragment.this.getRemainingAttemptsMessage(card.getPinRetries());
                        finishWithResult(false, msg);
                        break;
                    default:
                        finishWithResult(false, getString(R.string.toast_unable_to_change_pin));
                        break;
                }
            }
        };
    }

    /**
     * Only 2, 1 and 0 have their own texts; any other count, including a negative one, gets the
     * locked-PIN message.
     */
    private String getRemainingAttemptsMessage(int pinRetries) {
        switch (pinRetries) {
            case 2:
                return getString(R.string.alert_message_bad_pin_attempts_left, pinRetries);
            case 1:
                return getString(R.string.alert_message_bad_pin_attempt_left, pinRetries);
            case 0:
                return getString(R.string.alert_message_bad_pin_attempts_left_null, pinRetries);
            default:
                return getString(R.string.alert_message_locked_pin);
        }
    }

    /**
     * Requires the host to be MultiFragmentActivity; reason is null on success.
     */
    private void finishWithResult(boolean success, String reason) {
        MultiFragmentActivity activity = (MultiFragmentActivity) getActivity();
        activity.showResultChangePinFragment(card.getSerialNumber(), success, reason);
    }
}
