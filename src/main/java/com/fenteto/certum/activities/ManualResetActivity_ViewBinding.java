/*
 * Looks up each annotated view of ManualResetActivity by id under a root view and assigns it to
 * the matching activity field, then clears those fields again on unbind. A lookup fails when the
 * id is absent or the view has another type, and the quoted field name appears in that error.
 */
package com.fenteto.certum.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class ManualResetActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null means the bindings were already released.
   */
  private ManualResetActivity target;

  public ManualResetActivity_ViewBinding(ManualResetActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mEmailHintTv = Utils.findRequiredViewAsType(source, R.id.email_hint, "field 'mEmailHintTv'", TextView.class);
    target.mEditTextLabel = Utils.findRequiredViewAsType(source, R.id.edit_text_label, "field 'mEditTextLabel'", AppCompatEditText.class);
    target.mSecretCodeHintTv = Utils.findRequiredViewAsType(source, R.id.secret_code_hint, "field 'mSecretCodeHintTv'", TextView.class);
    target.mEditTextSecretCode = Utils.findRequiredViewAsType(source, R.id.edit_text_secret_code, "field 'mEditTextSecretCode'", AppCompatEditText.class);
    target.mButtonFinish = Utils.findRequiredViewAsType(source, R.id.button_finish, "field 'mButtonFinish'", Button.class);
    target.mTextViewWarning = Utils.findRequiredViewAsType(source, R.id.text_view_warning, "field 'mTextViewWarning'", TextView.class);
  }

  @Override
  public void unbind() {
    ManualResetActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from keeping references to the old view tree.
    target.toolbar = null;
    target.mEmailHintTv = null;
    target.mEditTextLabel = null;
    target.mSecretCodeHintTv = null;
    target.mEditTextSecretCode = null;
    target.mButtonFinish = null;
    target.mTextViewWarning = null;
  }
}
