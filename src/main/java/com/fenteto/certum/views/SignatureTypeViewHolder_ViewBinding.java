/*
 * Looks up each view of a SignatureTypeViewHolder row by resource id in the given source view and
 * stores it in the holder's fields. The constructor does every lookup at once, so the holder's
 * views are set as soon as the binding exists. unbind clears those fields again and may run only
 * once.
 */
package com.fenteto.certum.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class SignatureTypeViewHolder_ViewBinding implements Unbinder {
  private SignatureTypeViewHolder target;

  public SignatureTypeViewHolder_ViewBinding(SignatureTypeViewHolder target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", TextView.class);
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'mRadioButton'", AppCompatRadioButton.class);
    target.mSignaturePreview = Utils.findRequiredViewAsType(source, R.id.signature_preview, "field 'mSignaturePreview'", RelativeLayout.class);
    target.mSignatureSignerName = Utils.findRequiredViewAsType(source, R.id.signature_signer_name, "field 'mSignatureSignerName'", TextView.class);
    // Unlike the other five views, signature_date may be absent from the layout. In that case the
    // field is set to null instead of the lookup throwing, so code that reads mSignatureDate must
    // allow null.
    target.mSignatureDate = Utils.findOptionalViewAsType(source, R.id.signature_date, "field 'mSignatureDate'", TextView.class);
    target.mSignatureImage = Utils.findRequiredViewAsType(source, R.id.signature_image, "field 'mSignatureImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    SignatureTypeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mRadioButton = null;
    target.mSignaturePreview = null;
    target.mSignatureSignerName = null;
    target.mSignatureDate = null;
    target.mSignatureImage = null;
  }
}
