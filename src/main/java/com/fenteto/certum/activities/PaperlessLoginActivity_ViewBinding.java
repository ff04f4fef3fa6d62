/*
 * Connects PaperlessLoginActivity's annotated view fields and its two click handlers to views
 * found under a source view, and undoes the connection in unbind. The constructor looks up each id
 * and casts the view to the field's type. The text passed with each lookup names the field or
 * method for the error raised when a view is missing or has the wrong type. unbind nulls the
 * activity's fields and removes the listeners, and it can run only once.
 */
package com.fenteto.certum.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;
import com.google.android.material.textfield.TextInputLayout;

public class PaperlessLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already cleared.
   */
  private PaperlessLoginActivity target;

  /**
   * Kept, like continueActivationView, only so that unbind can detach the click listener.
   */
  private View validateUserIdView;

  private View continueActivationView;

  public PaperlessLoginActivity_ViewBinding(final PaperlessLoginActivity target, View source) {
    this.target = target;

    View view;
    target.mMainToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mMainToolbar'", Toolbar.class);
    target.mTextToolbarNext = Utils.findRequiredViewAsType(source, R.id.text_toolbar_next, "field 'mTextToolbarNext'", TextView.class);
    target.userIdEt = Utils.findRequiredViewAsType(source, R.id.user_id_et, "field 'userIdEt'", AppCompatEditText.class);
    // A single lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.validate_user_id_btn, "field 'validateUserIdBtn' and method 'sendForm'");
    target.validateUserIdBtn = Utils.castView(view, R.id.validate_user_id_btn, "field 'validateUserIdBtn'", AppCompatButton.class);
    validateUserIdView = view;
    // The debouncing listener filters rapid repeat clicks before it calls sendForm.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendForm(v);
      }
    });
    target.verificationQuestionsContainer = Utils.findRequiredViewAsType(source, R.id.verification_questions_container_rv, "field 'verificationQuestionsContainer'", RecyclerView.class);
    target.verificationQuestionsWrapper = Utils.findRequiredViewAsType(source, R.id.verification_questions_wrapper, "field 'verificationQuestionsWrapper'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.continue_activation_btn, "field 'continueActivationBtn' and method 'continueActivationAndValidateForm'");
    target.continueActivationBtn = Utils.castView(view, R.id.continue_activation_btn, "field 'continueActivationBtn'", AppCompatButton.class);
    continueActivationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.continueActivationAndValidateForm(v);
      }
    });
    target.userIdLayout = Utils.findRequiredViewAsType(source, R.id.user_id_layout, "field 'userIdLayout'", TextInputLayout.class);
    target.mTextViewWarning = Utils.findRequiredViewAsType(source, R.id.text_view_warning, "field 'mTextViewWarning'", TextView.class);
  }

  @Override
  public void unbind() {
    PaperlessLoginActivity target = this.target;
    // A second call throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainToolbar = null;
    target.mTextToolbarNext = null;
    target.userIdEt = null;
    target.validateUserIdBtn = null;
    target.verificationQuestionsContainer = null;
    target.verificationQuestionsWrapper = null;
    target.continueActivationBtn = null;
    target.userIdLayout = null;
    target.mTextViewWarning = null;

    // Removing the listeners stops the views from calling back into the activity after unbind.
    validateUserIdView.setOnClickListener(null);
    validateUserIdView = null;
    continueActivationView.setOnClickListener(null);
    continueActivationView = null;
  }
}
