/*
 * Fills the five bound view fields of FileSignedItemViewHolder from a row layout and clears them
 * in unbind. The binding keeps the holder as its target, and that reference is what marks it as
 * bound. Lookups are done in this class's own order, not in the order the fields are declared in
 * the holder. A second unbind throws instead of clearing the fields again.
 */
package com.fenteto.certum.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

@SuppressWarnings("ALL")
public class FileSignedItemViewHolder_ViewBinding implements Unbinder {
  private FileSignedItemViewHolder target;

  public FileSignedItemViewHolder_ViewBinding(FileSignedItemViewHolder target, View source) {
    this.target = target;

    // If any id is missing, or its view is not the expected class, construction throws with the
    // quoted field description in the message.
    target.mFileFilenameTextView = Utils.findRequiredViewAsType(source, R.id.file_filename, "field 'mFileFilenameTextView'", AppCompatTextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.item_checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mFileDetailsButton = Utils.findRequiredViewAsType(source, R.id.item_button_details, "field 'mFileDetailsButton'", ImageView.class);
    target.mFileSignerName = Utils.findRequiredViewAsType(source, R.id.file_signer_name, "field 'mFileSignerName'", AppCompatTextView.class);
    target.mFileSignStatus = Utils.findRequiredViewAsType(source, R.id.file_sign_status, "field 'mFileSignStatus'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    FileSignedItemViewHolder target = this.target;
    // Once the target has been cleared, any further unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All five fields are nulled, matching the five lookups made in the constructor.
    target.mFileFilenameTextView = null;
    target.mCheckbox = null;
    target.mFileDetailsButton = null;
    target.mFileSignerName = null;
    target.mFileSignStatus = null;
  }
}
