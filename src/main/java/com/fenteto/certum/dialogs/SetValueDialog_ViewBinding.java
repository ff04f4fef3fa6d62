/*
 * Looks up value_edit_text under the source view as a TextInputEditText, which fails if the view
 * is absent or of another type. The constructor then throws in every case, and unbind always
 * throws IllegalStateException.
 */
package com.fenteto.certum.dialogs;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;
import com.google.android.material.textfield.TextInputEditText;

public class SetValueDialog_ViewBinding implements Unbinder {

  @UiThread
  public SetValueDialog_ViewBinding(SetValueDialog target, View source) {
    TextInputEditText valueEditText = Utils.findRequiredViewAsType(source, R.id.value_edit_text, "field 'mValueEditText'", TextInputEditText.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
