/*
 * Connects the fragment's fields and click handlers to the inflated view tree and disconnects them
 * again. The constructor looks up each required view, stores the images on the fragment and
 * attaches a click listener to each container that forwards to the matching handler. The container
 * views are kept here so that unbind() can remove their listeners. unbind() may run only once per
 * binding.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

/**
 * Links the fragment's image fields and its click handlers to the inflated layout. unbind()
 * reverses every assignment made here.
 */
public class OtherActivationMethodsFragment_ViewBinding implements Unbinder {
  private OtherActivationMethodsFragment target;

  /**
   * The container views are stored only so that unbind() can reach them and remove their
   * listeners.
   */
  private View qrContainerView;

  private View activationCodeContainerView;

  private View accountResetContainerView;

  public OtherActivationMethodsFragment_ViewBinding(final OtherActivationMethodsFragment target,
                                                    View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has the wrong type, and the quoted
    // text names the field in that error.
    target.qrCodeImage = Utils.findRequiredViewAsType(source, R.id.qr_code_iv, "field 'qrCodeImage'", ImageView.class);
    target.activationCodeImage = Utils.findRequiredViewAsType(source, R.id.activation_code_iv, "field 'activationCodeImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.qr_container, "method 'setQrContainerOnClick'");
    qrContainerView = view;
    // DebouncingOnClickListener filters taps that come in quick succession, so a double tap does
    // not start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setQrContainerOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activation_code_container, "method 'setActivationCodeContainerOnClick'");
    activationCodeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setActivationCodeContainerOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_reset_container, "method 'setAccountResetContainerOnClick'");
    accountResetContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setAccountResetContainerOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    OtherActivationMethodsFragment target = this.target;
    // A second unbind() call reaches this check and throws, because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCodeImage = null;
    target.activationCodeImage = null;

    // Each anonymous listener holds the fragment, so removing it stops the views from keeping a
    // destroyed fragment reachable.
    qrContainerView.setOnClickListener(null);
    qrContainerView = null;
    activationCodeContainerView.setOnClickListener(null);
    activationCodeContainerView = null;
    accountResetContainerView.setOnClickListener(null);
    accountResetContainerView = null;
  }
}
