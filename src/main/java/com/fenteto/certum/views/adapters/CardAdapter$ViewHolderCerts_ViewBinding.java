/*
 * Binds the six views of a card row in CardAdapter.ViewHolderCerts by resource id, checking each
 * one against its expected widget type, and releases them in unbind. All six are required, so the
 * item layout must contain every id. After unbind the holder's fields are null, and a further
 * unbind call throws.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class CardAdapter$ViewHolderCerts_ViewBinding implements Unbinder {
  private CardAdapter.ViewHolderCerts target;

  public CardAdapter$ViewHolderCerts_ViewBinding(CardAdapter.ViewHolderCerts target,
      View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the id is missing or the view
    // has the wrong type.
    target.kindOfCard = Utils.findRequiredViewAsType(source, R.id.kind_of_card, "field 'kindOfCard'", TextView.class);
    target.certsContainer = Utils.findRequiredViewAsType(source, R.id.certs_container, "field 'certsContainer'", LinearLayout.class);
    target.lockedCardIcon = Utils.findRequiredViewAsType(source, R.id.locked_card, "field 'lockedCardIcon'", ImageView.class);
    target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", TextView.class);
    target.statusOfPin = Utils.findRequiredViewAsType(source, R.id.status_of_pin, "field 'statusOfPin'", TextView.class);
    target.statusOfPuk = Utils.findRequiredViewAsType(source, R.id.status_of_puk, "field 'statusOfPuk'", TextView.class);
  }

  @Override
  public void unbind() {
    CardAdapter.ViewHolderCerts target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.kindOfCard = null;
    target.certsContainer = null;
    target.lockedCardIcon = null;
    target.cardNumber = null;
    target.statusOfPin = null;
    target.statusOfPuk = null;
  }
}
