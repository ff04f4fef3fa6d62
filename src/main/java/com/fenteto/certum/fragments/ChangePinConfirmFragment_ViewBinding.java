/*
 * ButterKnife binding for ChangePinConfirmFragment: the constructor assigns the two PIN fields,
 * the two labels and the button from the layout, and routes button clicks to goToNextStep. unbind
 * clears those fields and detaches the click listener.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class ChangePinConfirmFragment_ViewBinding implements Unbinder {
    private ChangePinConfirmFragment target;

    /**
     * Kept so that unbind can remove the click listener after the fragment's button field has been
     * cleared.
     */
    private View nextStepView;

    public ChangePinConfirmFragment_ViewBinding(ChangePinConfirmFragment target, View source) {
        this.target = target;

        target.mPinNewEditText = Utils.findRequiredViewAsType(source, R.id.pin_input, "field 'mPinNewEditText'", AppCompatEditText.class);
        target.mPinNewConfirmEditText = Utils.findRequiredViewAsType(source, R.id.pin_confirm_input, "field 'mPinNewConfirmEditText'", AppCompatEditText.class);
        target.cardName = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'cardName'", TextView.class);
        target.changeRemaining = Utils.findRequiredViewAsType(source, R.id.change_remaining, "field 'changeRemaining'", TextView.class);
        View view;

        view = Utils.findRequiredView(source, R.id.next_step_btn, "field 'nextStep' and method 'goToNextStep'");
        target.nextStep = Utils.castView(view, R.id.next_step_btn, "field 'nextStep'", AppCompatButton.class);
        nextStepView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two
        // submissions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToNextStep();
            }
        });
    }

    @Override
    public void unbind() {
        ChangePinConfirmFragment target = this.target;
        // Calling unbind twice throws because the first call already released the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPinNewEditText = null;
        target.mPinNewConfirmEditText = null;
        target.cardName = null;
        target.changeRemaining = null;
        target.nextStep = null;

        nextStepView.setOnClickListener(null);
        nextStepView = null;
    }
}
