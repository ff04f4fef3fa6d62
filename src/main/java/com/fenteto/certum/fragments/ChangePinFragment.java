/*
 * Collects the card's current PIN as the first step of a PIN change and hands it to the host
 * activity for confirmation. The card comes in as a Parcelable argument from newInstance, and
 * onViewCreated reads it back before any listener needs it. A text watcher enables or greys out
 * the next button from the PIN policy's minimum length. The button click and the Enter key both go
 * through submitPin, which runs the full length check and passes the PIN on only when it passes.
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

import app.res.attrs.TextViewStyleFactory;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.activities.MultiFragmentActivity;
import com.fenteto.certum.models.PinLength;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.simplysign.R;

import keyboard.KeyboardHelper;

public class ChangePinFragment extends BaseFragment {

    public static final String TAG = ChangePinFragment.class.getSimpleName();
    private static final String ARGUMENT_CARD = "ARGUMENT_CARD";

    /**
     * Read from the fragment arguments in onViewCreated; every card-dependent method assumes it is
     * already set.
     */
    private SmartCard card;

    @BindView(R.id.card_name)
    protected TextView cardName;
    @BindView(R.id.change_remaining)
    protected TextView changeRemaining;
    @BindView(R.id.pin_input)
    protected AppCompatEditText mPinEditText;
    @BindView(R.id.next_step_btn)
    protected AppCompatButton nextStep;
    /**
     * Loaded from the card in loadPinPolicy; both the text watcher and validatePin dereference it,
     * so it must be set before the first text change or submit.
     */
    private PinLength pinPolicy;

    private void setupToolbar() {
        String fragmentTitle = getString(R.string.title_fragment_change_pin);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        setTitle(fragmentTitle);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void showKeyboard() {
        KeyboardHelper.show(this.mPinEditText, getActivity());
    }

    /**
     * Clears the hint while the field has focus and restores it otherwise, e.g. serial ABC gives
     * the old-PIN label followed by " 'ABC'".
     */
    private void onPinFocusChanged(View v, boolean hasFocus) {
        String serial = card.getSerialNumber();
        String oldPasscodeTitle = getActivity().getString(R.string.hint_pin_old);
        String title = oldPasscodeTitle + " '" + serial + "'";

        if (hasFocus) {
            this.mPinEditText.setHint("");
        } else {
            this.mPinEditText.setHint(title);
        }
    }

    private boolean onPinKeyPressed(View view, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter counts, so one press submits once rather than again on
        // key-up.
        boolean enterPressed = (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER);

        if (enterPressed) {
            submitPin();
            // Returning true consumes the Enter event; all other keys return false and reach the
            // edit text normally.
            return true;
        }
        return false;
    }

    public static ChangePinFragment newInstance(SmartCard card) {
        Bundle args = new Bundle();
        // Storing the card in the arguments bundle lets the system restore it when it recreates
        // the fragment.
        args.putParcelable(ARGUMENT_CARD, card);

        ChangePinFragment fragment = new ChangePinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void submitPin() {
        boolean pinInvalid = validatePin();

        // validatePin returns true on failure, so the negation means the PIN passed.
        if (!pinInvalid) {
            // The cast requires the host to be a MultiFragmentActivity; any other host throws
            // ClassCastException here.
            MultiFragmentActivity activity = (MultiFragmentActivity) getActivity();
            // The untrimmed text is sent, unlike the trimmed length the text watcher checks.
            String pin = this.mPinEditText.getText().toString();
            activity.showChangePinConfirmFragment(pin, this.card);
        }
    }

    private void populateCardInfo() {
        this.mPinEditText.setOnFocusChangeListener((v, hasFocus) -> {
            this.onPinFocusChanged(v, hasFocus);
        });

        this.cardName.setText(this.card.getSerialNumber());
        // Shows the label and the retry count joined by a space, e.g. label plus " 3".
        this.changeRemaining.setText(getContext().getString(R.string.change_pin_change_remaining) + " " + this.card.getPinRetries());
    }

    private void loadPinPolicy() {
        this.pinPolicy = card.getPinLength();
    }

    private void attachKeyListener() {
        this.mPinEditText.setOnKeyListener((view, keyCode, event) -> {
            return onPinKeyPressed(view, keyCode, event);
        });
    }

    @OnClick(R.id.next_step_btn)
    protected void goToNextStep() {
        submitPin();
    }

    private void watchPinInput() {
        this.mPinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is measured after trimming, so spaces alone do not count toward the
                // minimum.
                String pin = mPinEditText.getText().toString().trim();
                int length = pin.length();

                // Only the minimum is checked here: with a minimum of 4, "123" disables the button
                // and "1234" enables it; the maximum is enforced only on submit.
                if (length < pinPolicy.getMin() ) {
                    TextViewStyleFactory.create(ChangePinFragment.this.nextStep).apply(R.style.ButtonFilledDisabled);
                    ChangePinFragment.this.nextStep.setEnabled(false);
                } else {
                    TextViewStyleFactory.create(ChangePinFragment.this.nextStep).apply(R.style.ButtonFilled);
                    ChangePinFragment.this.nextStep.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // Returns true when the entered PIN fails validation.
    private boolean validatePin() {
        String pin = this.mPinEditText.getText().toString();
        int pinLength = pin.length();
        String errorMessage = "";
        int minPinLength = pinPolicy.getMin();
        int maxPinLength = pinPolicy.getMax();
        boolean isPinEmpty = pin.isEmpty();
        boolean hasError = false;

        // The checks run in order and the first match wins, so an empty PIN reports "cannot be
        // empty" even though it is also shorter than the minimum.
        if (isPinEmpty) {
            errorMessage = getContext().getString(R.string.error_field_cannot_be_empty);
        } else if (pinLength < minPinLength) {
            errorMessage = getContext().getString(R.string.error_value_too_short);
        }else if (pinLength > maxPinLength) {
            errorMessage = getContext().getString(R.string.error_value_too_long);
        }

        // An empty message means no branch matched, i.e. the length lies within min..max
        // inclusive.
        if (!errorMessage.isEmpty()) {
            hasError = true;
            showError(errorMessage);
        }

        return hasError;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pin, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume, so the screen is portrait whenever this fragment is showing.
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();

        // The card must be read before populateCardInfo and loadPinPolicy, which both dereference
        // it.
        this.card = getArguments().getParcelable(ARGUMENT_CARD);
        this.populateCardInfo();
        this.watchPinInput();
        this.loadPinPolicy();
        this.attachKeyListener();

        // The keyboard request is posted to the edit text's queue and runs 100 ms later rather
        // than during view creation.
        this.mPinEditText.postDelayed(() -> {
            showKeyboard();
        }, 100);
    }
}
