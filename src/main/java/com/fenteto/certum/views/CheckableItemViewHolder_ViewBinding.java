/*
 * Looks up the text, radio and remove views of CheckableItemViewHolder by id and stores them in
 * its fields. unbind nulls those fields and may run only once.
 */
package com.fenteto.certum.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

@SuppressWarnings("ALL")
public class CheckableItemViewHolder_ViewBinding implements Unbinder {
  private CheckableItemViewHolder target;

  public CheckableItemViewHolder_ViewBinding(CheckableItemViewHolder target, View source) {
    this.target = target;

    // Throws when the id is missing or the view is of a different class, naming the field in its
    // message.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", TextView.class);
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'mRadioButton'", AppCompatRadioButton.class);
    target.mRemoveButton = Utils.findRequiredViewAsType(source, R.id.remove_button, "field 'mRemoveButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CheckableItemViewHolder target = this.target;
    // Calling unbind again after the fields were cleared ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mRadioButton = null;
    target.mRemoveButton = null;
  }
}
