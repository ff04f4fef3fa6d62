package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

/**
 * Construction always ends in a throw after the switch lookup.
 */
public class SettingsAdapter$SwitchViewHolder_ViewBinding implements Unbinder {
  public SettingsAdapter$SwitchViewHolder_ViewBinding(final SettingsAdapter$SwitchViewHolder target, View source) {

    Switch switchSettings = Utils.findRequiredViewAsType(source, R.id.switch_settings, "field 'switchSettings'", Switch.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    // Always throws, even on the first call.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
