/*
 * Wires ChangePinFragment's annotated fields and its next-button click to views found in the
 * inflated layout, and clears them again on unbind.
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

public class ChangePinFragment_ViewBinding implements Unbinder {
  private ChangePinFragment target;

  private View nextStepView;

  public ChangePinFragment_ViewBinding(final ChangePinFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is missing or the
    // view has the wrong type.
    target.mPinEditText = Utils.findRequiredViewAsType(source, R.id.pin_input, "field 'mPinEditText'", AppCompatEditText.class);
    target.cardName = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'cardName'", TextView.class);
    target.changeRemaining = Utils.findRequiredViewAsType(source, R.id.change_remaining, "field 'changeRemaining'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next_step_btn, "field 'nextStep' and method 'goToNextStep'");
    target.nextStep = Utils.castView(view, R.id.next_step_btn, "field 'nextStep'", AppCompatButton.class);
    nextStepView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
    // submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToNextStep();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePinFragment target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPinEditText = null;
    target.cardName = null;
    target.changeRemaining = null;
    target.nextStep = null;

    // Removing the listener drops the view's reference back to the fragment.
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
