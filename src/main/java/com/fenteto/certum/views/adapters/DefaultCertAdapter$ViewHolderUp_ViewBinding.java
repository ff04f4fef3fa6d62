/*
 * Fills the header row's tappable layout, radio button and caption into its holder's fields by id.
 * The constructor throws if a view is missing or has the wrong type, and unbind nulls all three
 * again.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class DefaultCertAdapter$ViewHolderUp_ViewBinding implements Unbinder {
  private DefaultCertAdapter.ViewHolderUp target;

  @UiThread
  public DefaultCertAdapter$ViewHolderUp_ViewBinding(DefaultCertAdapter.ViewHolderUp target,
      View source) {
    this.target = target;

    // No cast is needed here because the field is a plain View, and the adapter only attaches a
    // click listener to it.
    target.changeCertLayout = Utils.findRequiredView(source, R.id.change_cert_layout, "field 'changeCertLayout'");
    target.radioUp = Utils.findRequiredViewAsType(source, R.id.radio_up, "field 'radioUp'", AppCompatRadioButton.class);
    target.chosenCertText = Utils.findRequiredViewAsType(source, R.id.chosen_cert_text, "field 'chosenCertText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefaultCertAdapter.ViewHolderUp target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeCertLayout = null;
    target.radioUp = null;
    target.chosenCertText = null;
  }
}
