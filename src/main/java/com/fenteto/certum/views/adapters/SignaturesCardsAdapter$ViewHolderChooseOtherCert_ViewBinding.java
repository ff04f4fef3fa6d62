/*
 * Connects the single text of a SignaturesCardsAdapter.ViewHolderChooseOtherCert to its view by
 * id; unbind nulls that field and the target, so a repeat unbind throws.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class SignaturesCardsAdapter$ViewHolderChooseOtherCert_ViewBinding implements Unbinder {
  private SignaturesCardsAdapter.ViewHolderChooseOtherCert target;

  public SignaturesCardsAdapter$ViewHolderChooseOtherCert_ViewBinding(SignaturesCardsAdapter.ViewHolderChooseOtherCert target, View source) {
    this.target = target;

    // The lookup throws if the id is absent or the view is not a TextView.
    target.textChooseOtherCertificate = Utils.findRequiredViewAsType(source, R.id.text_choose_other_certificate, "field 'textChooseOtherCertificate'", TextView.class);
  }

  @Override
  public void unbind() {
    SignaturesCardsAdapter.ViewHolderChooseOtherCert target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textChooseOtherCertificate = null;
  }
}
