/*
 * Assigns the four required views of a file row to the protected fields of FileItemViewHolder, and
 * nulls them on unbind. The holder reference acts as the bound flag: once cleared, a second unbind
 * throws. The lookups run in the same order as the fields are declared, so a layout missing
 * several ids reports the file name first.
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
public class FileItemViewHolder_ViewBinding implements Unbinder {
  private FileItemViewHolder target;

  public FileItemViewHolder_ViewBinding(FileItemViewHolder target, View source) {
    this.target = target;

    // Each call throws, with the quoted field name, if the row layout lacks the id or holds
    // another view type.
    target.mFileFilenameTextView = Utils.findRequiredViewAsType(source, R.id.file_filename, "field 'mFileFilenameTextView'", AppCompatTextView.class);
    target.mFileVisualizedTextView = Utils.findRequiredViewAsType(source, R.id.file_visualized, "field 'mFileVisualizedTextView'", AppCompatTextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.item_checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mFileDetailsButton = Utils.findRequiredViewAsType(source, R.id.item_button_details, "field 'mFileDetailsButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    FileItemViewHolder target = this.target;
    // The null check guards against a second unbind, which has nothing left to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileFilenameTextView = null;
    target.mFileVisualizedTextView = null;
    target.mCheckbox = null;
    target.mFileDetailsButton = null;
  }
}
