/*
 * Connects the two bound views and click handlers of WelcomeActivity to the inflated layout. Both
 * lookups are required, so a layout missing either id fails at bind time. Each view gets a
 * debouncing click listener that passes the clicked view to the activity's handler. unbind clears
 * the fields and listeners, and a second call throws.
 */
package com.fenteto.certum.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View signWithOtherDeviceView;

  private View activateAppView;

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sign_with_other_device, "field 'signWithOtherDeviceTv' and method 'setSignWithOtherDeviceTvOnClick'");
    target.signWithOtherDeviceTv = Utils.castView(view, R.id.sign_with_other_device, "field 'signWithOtherDeviceTv'", TextView.class);
    signWithOtherDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The handler receives the clicked view itself, which matches the View parameter of
        // setSignWithOtherDeviceTvOnClick.
        target.setSignWithOtherDeviceTvOnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activate_app_btn, "field 'activateAppBTN' and method 'activateAppBtnOnClick'");
    target.activateAppBTN = Utils.castView(view, R.id.activate_app_btn, "field 'activateAppBTN'", AppCompatButton.class);
    activateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.activateAppBtnOnClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signWithOtherDeviceTv = null;
    target.activateAppBTN = null;

    // Removing the listeners stops the views from calling back into the activity after unbinding.
    signWithOtherDeviceView.setOnClickListener(null);
    signWithOtherDeviceView = null;
    activateAppView.setOnClickListener(null);
    activateAppView = null;
  }
}
