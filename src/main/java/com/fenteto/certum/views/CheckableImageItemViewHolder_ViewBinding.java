/*
 * Fills the four annotated view fields of CheckableImageItemViewHolder from the row's view tree,
 * and clears them again on unbind. It keeps the holder so that unbind knows which fields to null,
 * and a second unbind is rejected.
 */
package com.fenteto.certum.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

@SuppressWarnings("ALL")
public class CheckableImageItemViewHolder_ViewBinding implements Unbinder {
  private CheckableImageItemViewHolder target;

  public CheckableImageItemViewHolder_ViewBinding(CheckableImageItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field description in its message, when the id is absent
    // or the view has another type.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", TextView.class);
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'mRadioButton'", AppCompatRadioButton.class);
    target.mFaksymile = Utils.findRequiredViewAsType(source, R.id.faksymile_img, "field 'mFaksymile'", AppCompatImageView.class);
    target.mRemoveButton = Utils.findRequiredViewAsType(source, R.id.remove_button, "field 'mRemoveButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CheckableImageItemViewHolder target = this.target;
    // A second unbind throws because the target was already set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so a later unbind call fails
    // at the check above.
    this.target = null;

    target.mTextView = null;
    target.mRadioButton = null;
    target.mFaksymile = null;
    target.mRemoveButton = null;

  }
}
