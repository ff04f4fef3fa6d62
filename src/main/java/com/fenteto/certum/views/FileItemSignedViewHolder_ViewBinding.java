/*
 * Binding class that looks up the required file_filename view of a row as an AppCompatTextView. It
 * stores no target, and unbind throws IllegalStateException unconditionally.
 */
package com.fenteto.certum.views;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

@SuppressWarnings("ALL")
public class FileItemSignedViewHolder_ViewBinding implements Unbinder {

  /**
   * Neither the holder nor the source is kept, so unbind has nothing to clear.
   */
  public FileItemSignedViewHolder_ViewBinding(FileItemSignedViewHolder target, View source) {
    // The target has no field to receive the looked-up view
    AppCompatTextView fileFilenameTextView = Utils.findRequiredViewAsType(source, R.id.file_filename, "field 'mFileFilenameTextView'", AppCompatTextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
