/*
 * Connects the five child views of a certificate row to a SignaturesCardsAdapter.ViewHolderCert
 * and clears them on unbind. The constructor fills the holder fields by id and expected type.
 * unbind nulls those fields and the stored target, so it works once and a second call throws.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class SignaturesCardsAdapter$ViewHolderCert_ViewBinding implements Unbinder {
  private SignaturesCardsAdapter.ViewHolderCert target;

  public SignaturesCardsAdapter$ViewHolderCert_ViewBinding(SignaturesCardsAdapter.ViewHolderCert target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.textOwnerName = Utils.findRequiredViewAsType(source, R.id.text_owner_name, "field 'textOwnerName'", AppCompatTextView.class);
    target.textCertNumber = Utils.findRequiredViewAsType(source, R.id.text_cert_number, "field 'textCertNumber'", AppCompatTextView.class);
    target.textExpirationDate = Utils.findRequiredViewAsType(source, R.id.text_expiration_date, "field 'textExpirationDate'", AppCompatTextView.class);
    target.containerSignatureCert = Utils.findRequiredViewAsType(source, R.id.container_signature_cert, "field 'containerSignatureCert'", LinearLayout.class);
    target.radioButtonSignatures = Utils.findRequiredViewAsType(source, R.id.radio_button_signatures, "field 'radioButtonSignatures'", AppCompatRadioButton.class);
  }

  @Override
  public void unbind() {
    SignaturesCardsAdapter.ViewHolderCert target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing the fields makes any repeat unbind fail at the null
    // check above.
    this.target = null;

    target.textOwnerName = null;
    target.textCertNumber = null;
    target.textExpirationDate = null;
    target.containerSignatureCert = null;
    target.radioButtonSignatures = null;
  }
}
