/*
 * Binds DeviceFunctionFragment's four view fields and its three click handlers to views in the
 * inflated layout, keeping a reference to each clickable view so unbind can detach its listener.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class DeviceFunctionFragment_ViewBinding implements Unbinder {
  private DeviceFunctionFragment target;

  /**
   * Held only so unbind can clear the activate button's listener.
   */
  private View activateAppButtonView;

  private View fullModeButtonView;

  private View tokenModeButtonView;

  public DeviceFunctionFragment_ViewBinding(final DeviceFunctionFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.activate_app_btn, "field 'finishActivationBtn' and method 'finishActivationBtnOnClick'");
    target.finishActivationBtn = Utils.castView(view, R.id.activate_app_btn, "field 'finishActivationBtn'", AppCompatButton.class);
    activateAppButtonView = view;
    // Clicks are debounced, so a fast double tap saves the mode and navigates only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivationBtnOnClick(v);
      }
    });
    // Both radio buttons route clicks, not check-state changes, to the fragment, so programmatic
    // setChecked calls do not trigger the handlers.
    view = Utils.findRequiredView(source, R.id.radioButton_full_mode, "field 'fullModeButton' and method 'onFullModeStateChanged'");
    target.fullModeButton = Utils.castView(view, R.id.radioButton_full_mode, "field 'fullModeButton'", RadioButton.class);
    fullModeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFullModeStateChanged(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton_token_mode, "field 'tokenModeButton' and method 'onTokenModeStateChanged'");
    target.tokenModeButton = Utils.castView(view, R.id.radioButton_token_mode, "field 'tokenModeButton'", RadioButton.class);
    tokenModeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTokenModeStateChanged(v);
      }
    });
    // The label has no handler and needs no stored view.
    target.settingsInfoLabel = Utils.findRequiredViewAsType(source, R.id.textView_settings_info, "field 'settingsInfoLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceFunctionFragment target = this.target;
    // Calling unbind a second time throws rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishActivationBtn = null;
    target.fullModeButton = null;
    target.tokenModeButton = null;
    target.settingsInfoLabel = null;

    // Detaching each listener removes the views' references back to the fragment so they do not
    // keep it alive.
    activateAppButtonView.setOnClickListener(null);
    activateAppButtonView = null;
    fullModeButtonView.setOnClickListener(null);
    fullModeButtonView = null;
    tokenModeButtonView.setOnClickListener(null);
    tokenModeButtonView = null;
  }
}
