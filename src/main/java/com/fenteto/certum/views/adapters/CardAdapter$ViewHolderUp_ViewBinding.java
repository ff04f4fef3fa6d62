/*
 * Binds the two views of CardAdapter's header row, the clickable change-cert layout and the
 * chosen-cert text, and nulls both on unbind, which may run only once.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class CardAdapter$ViewHolderUp_ViewBinding implements Unbinder {
  private CardAdapter.ViewHolderUp target;

  public CardAdapter$ViewHolderUp_ViewBinding(CardAdapter.ViewHolderUp target, View source) {
    this.target = target;

    // The field is typed View, so this lookup does no type check or cast; only a click listener is
    // set on it.
    target.changeCertLayout = Utils.findRequiredView(source, R.id.change_cert_layout, "field 'changeCertLayout'");
    target.chosenCertText = Utils.findRequiredViewAsType(source, R.id.chosen_cert_text, "field 'chosenCertText'", TextView.class);
  }

  @Override
  public void unbind() {
    CardAdapter.ViewHolderUp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeCertLayout = null;
    target.chosenCertText = null;
  }
}
