/*
 * Drives a signing screen that shows the chosen certificate's name and icon. For extended cards it
 * also shows a PIN field, and the PIN's length sets how the sign button looks. The certificate
 * comes from an observable given to newInstance and is read whenever the fragment becomes visible.
 * Pressing sign checks the PIN against the card's limits, deletes stored reports and publishes the
 * PIN (null for other cards) to subscribePin subscribers. The viewReady and userVisible flags let
 * visibility hints and view creation arrive in either order.
 */
package com.fenteto.certum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.CertificateLevel;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.simplysign.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.db.ReportQuery;
import app.res.attrs.TextViewStyleFactory;

import events.EventSubject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class SummaryFragment extends BaseFragment {

    @BindView(R.id.certificate_icon)
    protected AppCompatImageView mCertificateIcon;

    @BindView(R.id.certificate_common_name)
    protected AppCompatTextView mCommonNameTextView;

    @BindView(R.id.pin_input)
    protected TextInputEditText mPinEditText;

    @BindView(R.id.pin_input_layout)
    protected TextInputLayout mPinLayout;

    @BindView(R.id.sign_button)
    protected AppCompatButton mSignButton;

    @BindView(R.id.enter_pint_hint_tv)
    protected AppCompatTextView mEnterPinHint;

    @BindView(R.id.qualified_signature_policy_message)
    protected AppCompatTextView mQualifiedSignaturePolicyMessage;

    /**
     * True once setUserVisibleHint has run while a view existed; onCreateView then skips its own
     * updateSignState call.
     */
    private boolean viewReady;

    private boolean userVisible;

    private String logTag = "SummaryFragment";
    /**
     * Only sets how the sign button looks; the click handler checks the card's own PIN limits
     * instead.
     */
    private int minPinLength = 6;

    private Observable<CertificateInfo> certificateSubject;
    private CertificateInfo certificate;
    private EventSubject<String> pinSubject;
    private SmartCard card;

    private void logClearedReports(){
        Log.d("SigningProcess", new ReportQuery().deleteAll() + " reports removed from the database");

    }

    /**
     * Used for non-extended cards, which need no PIN: hides the PIN hint and field and shows the
     * normal sign button.
     */
    private void resetSignButton() {
        mEnterPinHint.setVisibility(View.INVISIBLE);
        mPinEditText.setVisibility(View.INVISIBLE);
        mPinLayout.setVisibility(View.INVISIBLE);
        TextViewStyleFactory.create(mSignButton).apply(R.style.ButtonFilled);
        mSignButton.setText(getString(R.string.button_sign));
    }

    private void hideKeyboard() {
        InputMethodManager imm = ( InputMethodManager ) getContext()
                .getSystemService( Context.INPUT_METHOD_SERVICE );

        imm.hideSoftInputFromWindow(mPinEditText.getWindowToken(), 0);
    }

    /**
     * Reads card, so it needs setCertificate to have run; bindCertificate installs this listener
     * only after that. The field's own hint is cleared while it has focus and set back to the same
     * HTML when focus leaves.
     */
    private void onPinFocusChange(View v, boolean hasFocus) {
        final int colorSpecialDark = ContextCompat.getColor(getContext(), R.color.colorSpecialDark);
        final int efl_red = ContextCompat.getColor(getContext(), R.color.efl_red);


        String cardSerialNumbers = card.getSerialNumber();
        String CARD_INFO = getActivity().getString(R.string.hint_pin_info).toUpperCase();

        String cardNumberInfo = "<b>" + CARD_INFO + "<font color='" + efl_red + "'>*</font></b>" + " <font color='" + colorSpecialDark + "'>'" + cardSerialNumbers + "'</font>";
        mEnterPinHint.setText(Html.fromHtml(cardNumberInfo));
        if (hasFocus) {
            mPinEditText.setHint("");
        } else {
            mPinEditText.setHint(Html.fromHtml(cardNumberInfo));
        }

    }

    private void setCertificate(CertificateInfo cert) {
        certificate = cert;
        // The card is found through the certificate's label.
        card = findCardById(cert.getLabel());
        bindCertificate();
    }

    public static SummaryFragment newInstance(Observable<CertificateInfo> certSubject) {
        final SummaryFragment fragment = new SummaryFragment();
        fragment.setCertificateSubject(certSubject);

        return fragment;
    }

    private void bindCertificate() {
        final String commonName = certificate.getCommonName();
        // Removes every backslash, so a name stored as A\, B is shown as A, B.
        String commonNameHumanized = commonName.contains("\\") ?
                commonName.replace("\\", "") : commonName;
        mCommonNameTextView.setText(commonNameHumanized);

        if (certificate.getLevel() == CertificateLevel.QUALIFIED) {
            mCertificateIcon.setImageResource(R.drawable.ic_certificate_qualified);
        } else {
            mCertificateIcon.setImageResource(R.drawable.ic_certificate_common);
        }

        mPinEditText.setOnFocusChangeListener((view, hasFocus) -> onPinFocusChange(view, hasFocus));
        // If focus actually moves, this fires onPinFocusChange at once, which fills the hint above
        // the field.
        mPinEditText.requestFocus();
    }

    private void setCertificateSubject(Observable<CertificateInfo> certificateSubject) {
        this.certificateSubject = certificateSubject;
    }

    private void watchPinInput() {

        mPinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the trimmed length. For example, 5 digits with minPinLength 6 gives the
                // disabled style and the enter-PIN text, while 6 or more restores the filled
                // style. Only the look changes; clicks still reach onSignButtonClick.
                String pin = mPinEditText.getText().toString().trim();

                if (pin.length() < minPinLength) {
                    TextViewStyleFactory.create(mSignButton).apply(R.style.ButtonFilledDisabled);
                    mSignButton.setText(getString(R.string.enter_pin_code));
                } else {
                    TextViewStyleFactory.create(mSignButton).apply(R.style.ButtonFilled);
                    mSignButton.setText(getString(R.string.button_sign_document));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error left by the last sign attempt.
                mPinLayout.setErrorEnabled(false);
            }
        });
    }


    private void showPinInput() {
        mEnterPinHint.setVisibility(View.VISIBLE);
        mPinLayout.setVisibility(View.VISIBLE);
        mPinEditText.setVisibility(View.VISIBLE);
        TextViewStyleFactory.create(mSignButton).apply(R.style.ButtonFilledDisabled);
    }

    private void showPolicyMessage() {
        final String QUALIFIED_SIGNATURE_POLICY_INFO = getActivity()
                .getString(R.string.qualified_signature_policy_info);
        final int efl_red = ContextCompat.getColor(getContext(), R.color.efl_red);

        final String signatureMessage = "<b><font color='" + efl_red + "'>*</font></b> " + QUALIFIED_SIGNATURE_POLICY_INFO;
        mQualifiedSignaturePolicyMessage.setText(Html.fromHtml(signatureMessage));
        mQualifiedSignaturePolicyMessage.setVisibility(View.VISIBLE);
    }

    private void updateSignState() {
        // While hidden, this only clears the PIN error and the keyboard. mPinLayout is null until
        // views are bound, so before onCreateView even that is skipped.
        if (!userVisible) {
            if (mPinLayout != null) {
                mPinLayout.setErrorEnabled(false);
                hideKeyboard();
            }

            return;
        }

        if (certificateSubject == null) {
            return;
        }

        // Subscribes and drops the subscription at once, so only a value emitted synchronously
        // during subscribe reaches setCertificate. The code below relies on that call having set
        // card.
        certificateSubject.subscribe((cert) -> setCertificate(cert)).unsubscribe();
        bindCertificate();
        showPolicyMessage();

        // Extended cards get the PIN input, plus an alert when no retries remain; other cards get
        // the plain sign button.
        if (card.isExtended()) {
            Integer triesNumber = card.getPinRetries();
            if (triesNumber == 0) {
                String NO_MORE_TRIES = "Brak prób PINu";
                showErrorAlertMessage(NO_MORE_TRIES);
            } else {
                Log.d(logTag, "Ilosc prób: " + triesNumber);
            }
            showPinInput();
        } else {
            resetSignButton();
        }

    }

    private void injectDependencies() {
        ((CloudSignApp) getActivity().getApplication()).getAppComponent().inject(this);
    }

    public Subscription subscribePin(Action1<String> actionEvent) {
        if (pinSubject == null) {
            pinSubject = EventSubject.create();
        }

        return pinSubject.subscribe(actionEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        injectDependencies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_summary, container, false);
        ButterKnife.bind(this, rootView);
        watchPinInput();

        // Applies a visibility hint that arrived before this view existed. Once a hint has arrived
        // with a view present, viewReady stays true and this is skipped.
        if (!viewReady) {
            updateSignState();
        }

        return rootView;
    }

    @OnClick(R.id.sign_button)
    protected void onSignButtonClick() {
        String pin = mPinEditText.getText().toString();

        // Checks run in order: empty, below the card's minimum, above its maximum; each shows its
        // own error and stops. For example, with limits 4 to 8, a 2-digit PIN gets the too-short
        // error and 9 digits the too-long one. Unlike the text watcher, this does not trim the
        // PIN.
        if (card.isExtended()) {
            if (pin.isEmpty()) {
                mPinLayout.setError(getString(R.string.error_field_cannot_be_empty));
                return;
            } else if (pin.length() < card.getPinLength().getMin()) {
                mPinLayout.setError(getString(R.string.error_value_too_short));
                return;
            } else {
                if (pin.length() > card.getPinLength().getMax()) {
                    mPinLayout.setError(getString(R.string.error_value_too_long));
                    return;
                }
            }
        } else {
            // Non-extended cards publish null instead of the typed text.
            pin = null;
        }

        hideKeyboard();
        // Every stored report is deleted before the PIN is published, and the number deleted is
        // logged.
        logClearedReports();
        // With no subscribePin subscriber the PIN is dropped, though the keyboard is already
        // hidden and the reports already cleared.
        if (pinSubject != null) {

            pinSubject.onNext(pin);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;

        // With no view yet, the hint is only recorded; onCreateView applies it later.
        if (getView() != null) {
            viewReady = true;
            updateSignState();
        } else {
            viewReady = false;
        }
    }
}
