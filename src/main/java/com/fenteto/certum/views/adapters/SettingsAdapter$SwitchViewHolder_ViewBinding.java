package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

/**
 * Binds the row's switch by id; a missing or mistyped view fails when the holder is created.
 */
public class SettingsAdapter$SwitchViewHolder_ViewBinding implements Unbinder {
  private SettingsAdapter$SwitchViewHolder target;

  @UiThread
  public SettingsAdapter$SwitchViewHolder_ViewBinding(final SettingsAdapter$SwitchViewHolder target, View source) {
    this.target = target;

    target.switchSettings = Utils.findRequiredViewAsType(source, R.id.switch_settings, "field 'switchSettings'", Switch.class);
  }

  /**
   * Single-use. A second call throws, and the first call nulls out the view field.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsAdapter$SwitchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchSettings = null;
  }
}
