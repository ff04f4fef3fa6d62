/*
 * Connects AuthenticationDataPaperlessFragment to its layout. The constructor looks up the
 * question list and the submit button by id and attaches debounced click listeners that forward to
 * checkPaperlessDataOnClick and showHelpCenter. unbind reverses this, clearing the fragment's view
 * fields and both listeners, and may run only once per binding.
 */
package com.fenteto.certum.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

@SuppressWarnings("UnusedSymbol")
public class AuthenticationDataPaperlessFragment_ViewBinding implements Unbinder {
  private AuthenticationDataPaperlessFragment target;

  private View nextStepView;

  private View helpCenterView;

  @UiThread
  public AuthenticationDataPaperlessFragment_ViewBinding(
      final AuthenticationDataPaperlessFragment target, View source) {
    this.target = target;

    View view;
    target.verificationQuestionsContainer = Utils.findRequiredViewAsType(source, R.id.verification_questions_container_rv, "field 'verificationQuestionsContainer'", RecyclerView.class);
    // One lookup supplies both the checkPaperlessData field and the click source; a view id
    // missing from the layout makes the required lookup throw.
    view = Utils.findRequiredView(source, R.id.next_step_btn, "field 'checkPaperlessData' and method 'checkPaperlessDataOnClick'");
    target.checkPaperlessData = Utils.castView(view, R.id.next_step_btn, "field 'checkPaperlessData'", AppCompatButton.class);
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkPaperlessDataOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.help_center_btn, "method 'showHelpCenter'");
    helpCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHelpCenter(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenticationDataPaperlessFragment target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verificationQuestionsContainer = null;
    target.checkPaperlessData = null;

    nextStepView.setOnClickListener(null);
    nextStepView = null;
    helpCenterView.setOnClickListener(null);
    helpCenterView = null;
  }
}
