/*
 * Fills the three view fields of a card row in the certificate list by looking each one up by id
 * in the row view. The constructor throws if a view is absent or of the wrong type, and unbind
 * sets the fields back to null.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class DefaultCertAdapter$ViewHolderCert_ViewBinding implements Unbinder {
  private DefaultCertAdapter.ViewHolderCert target;

  @UiThread
  public DefaultCertAdapter$ViewHolderCert_ViewBinding(DefaultCertAdapter.ViewHolderCert target,
      View source) {
    this.target = target;

    target.kindOfCard = Utils.findRequiredViewAsType(source, R.id.kind_of_card, "field 'kindOfCard'", TextView.class);
    target.certsContainer = Utils.findRequiredViewAsType(source, R.id.certs_container, "field 'certsContainer'", LinearLayout.class);
    target.lockedCardIcon = Utils.findRequiredViewAsType(source, R.id.locked_card, "field 'lockedCardIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefaultCertAdapter.ViewHolderCert target = this.target;
    // The target is cleared before the fields are, so unbind works exactly once and any later call
    // finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.kindOfCard = null;
    target.certsContainer = null;
    target.lockedCardIcon = null;
  }
}
