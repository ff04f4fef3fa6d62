/*
 * Binds the email field and next button of AuthenticationDataEmailFragment. Clicks on
 * next_step_btn and other_activation_methods go to the fragment's handlers, with the clicked view
 * passed along. Both clickable views are kept so unbind can remove their listeners after clearing
 * the two fields. unbind throws IllegalStateException if the bindings were already cleared.
 */
package com.fenteto.certum.fragments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class AuthenticationDataEmailFragment_ViewBinding implements Unbinder {
  private AuthenticationDataEmailFragment target;

  private View nextStepView;

  private View otherActivationMethodsView;

  @UiThread
  public AuthenticationDataEmailFragment_ViewBinding(final AuthenticationDataEmailFragment target,
      View source) {
    this.target = target;

    View view;
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_value_et, "field 'emailEt'", AppCompatEditText.class);
    // next_step_btn is both a field and a click source, so one lookup serves the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.next_step_btn, "field 'nextStepBtn' and method 'nextStepBtnOnClick'");
    target.nextStepBtn = Utils.castView(view, R.id.next_step_btn, "field 'nextStepBtn'", AppCompatButton.class);
    nextStepView = view;
    // The debouncing listener drops a second click that arrives before its posted reset, so a
    // quick double tap cannot start two lookups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextStepBtnOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.other_activation_methods, "method 'otherActivationMethodsOnClick'");
    otherActivationMethodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.otherActivationMethodsOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AuthenticationDataEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEt = null;
    target.nextStepBtn = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
    otherActivationMethodsView.setOnClickListener(null);
    otherActivationMethodsView = null;
  }
}
