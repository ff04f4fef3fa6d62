/*
 * Connects SummaryFragment's seven view fields to views in its inflated layout, sends sign-button
 * taps to onSignButtonClick, and undoes both on unbind. Each lookup throws when the id is missing
 * or the view has the wrong type, and the message names the field.
 */
package com.fenteto.certum.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class SummaryFragment_ViewBinding implements Unbinder {
    private com.fenteto.certum.fragments.SummaryFragment target;

    private View signButtonView;

    public SummaryFragment_ViewBinding(com.fenteto.certum.fragments.SummaryFragment target,
                                       View source) {
        this.target = target;

        target.mCertificateIcon = Utils.findRequiredViewAsType(source, R.id.certificate_icon,
                "field 'mCertificateIcon'", AppCompatImageView.class);
        target.mCommonNameTextView = Utils.findRequiredViewAsType(source,
                R.id.certificate_common_name,
                "field 'mCommonNameTextView'", AppCompatTextView.class);
        target.mPinEditText = Utils.findRequiredViewAsType(source, R.id.pin_input,
                "field 'mPinEditText'", TextInputEditText.class);
        target.mPinLayout = Utils.findRequiredViewAsType(source, R.id.pin_input_layout,
                "field 'mPinLayout'", TextInputLayout.class);
        // Looked up first as a plain View because it serves two bindings: the typed mSignButton
        // field, and the click listener, whose view is kept in signButtonView so unbind can detach
        // it.
        View sign_button = Utils.findRequiredView(source, R.id.sign_button,
                "field 'mSignButton' and method 'onSignButtonClick'");
        target.mSignButton = Utils.castView(sign_button,
                R.id.sign_button, "field 'mSignButton'",
                AppCompatButton.class);
        signButtonView = sign_button;
        // ButterKnife's debouncing listener filters repeated taps in quick succession before
        // calling the fragment's handler.
        sign_button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignButtonClick();
            }
        });

        target.mEnterPinHint = Utils.findRequiredViewAsType(source, R.id.enter_pint_hint_tv,
                "field 'mEnterPinHint'", AppCompatTextView.class);

        target.mQualifiedSignaturePolicyMessage
                = Utils.findRequiredViewAsType(source, R.id.qualified_signature_policy_message,
                "field 'mQualifiedSignaturePolicyMessage'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        final com.fenteto.certum.fragments.SummaryFragment target = this.target;
        // Calling unbind twice throws, because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mCertificateIcon = null;
        target.mCommonNameTextView = null;
        target.mPinEditText = null;
        target.mPinLayout = null;
        target.mSignButton = null;
        target.mEnterPinHint = null;
        target.mQualifiedSignaturePolicyMessage = null;

        // Detaching the listener stops later taps on this view from reaching the fragment after
        // unbinding.
        signButtonView.setOnClickListener(null);
        signButtonView = null;
    }
}
