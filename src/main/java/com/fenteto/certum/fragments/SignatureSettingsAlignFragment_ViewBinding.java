/*
 * Connects the fragment's view fields to views in an inflated layout, and later clears them again.
 * The constructor looks up each id in the given root view and assigns the result to the matching
 * field. Utils.findRequiredViewAsType fails when a view is missing or has another type. unbind
 * then nulls every field, so the fragment no longer holds the views.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.gridlayout.widget.GridLayout;

import com.fenteto.certum.simplysign.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SignatureSettingsAlignFragment_ViewBinding implements Unbinder {
  private SignatureSettingsAlignFragment target;

  /**
   * Must run after inflation, with the layout root as source. The string argument names the field
   * in the error raised when a lookup fails.
   */
  public SignatureSettingsAlignFragment_ViewBinding(SignatureSettingsAlignFragment target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.description, "field 'description'", TextView.class);
    target.previewImageIv = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.preview_image_iv, "field 'previewImageIv'", AppCompatImageView.class);
    target.previewTextTv = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.preview_text_tv, "field 'previewTextTv'", AppCompatTextView.class);
    target.previewWrapper = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.preview_container, "field 'previewWrapper'", LinearLayout.class);
    target.imageAlignGrid = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.image_align_grid, "field 'imageAlignGrid'", GridLayout.class);
    target.imageAlignTitleDescriptionTv = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.image_align_title, "field 'imageAlignTitleDescriptionTv'", TextView.class);
    target.imageAlignWrapper = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.image_grid_wrapper, "field 'imageAlignWrapper'", RelativeLayout.class);
    target.faksymilePreview = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.faksymile_preview, "field 'faksymilePreview'", RelativeLayout.class);
    target.selectedImageAlignOption = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.selected_image_align_option, "field 'selectedImageAlignOption'", AppCompatToggleButton.class);
    target.textAlignGrid = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.text_align_grid, "field 'textAlignGrid'", GridLayout.class);
    target.selectedTextAlignOption = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.selected_text_align_option, "field 'selectedTextAlignOption'", AppCompatToggleButton.class);
  }

  /**
   * May be called only once: the target reference is cleared first, so a second call throws
   * IllegalStateException instead of clearing the fields again.
   */
  @Override
  public void unbind() {
    SignatureSettingsAlignFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, any fragment code that touches these views sees null, so it must not run until
    // the fragment is bound again.
    target.title = null;
    target.description = null;
    target.previewImageIv = null;
    target.previewTextTv = null;
    target.previewWrapper = null;
    target.imageAlignGrid = null;
    target.imageAlignTitleDescriptionTv = null;
    target.imageAlignWrapper = null;
    target.faksymilePreview = null;
    target.selectedImageAlignOption = null;
    target.textAlignGrid = null;
    target.selectedTextAlignOption = null;
  }
}
