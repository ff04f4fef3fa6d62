package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

/**
 * Binds the header's text view by id; a missing or mistyped view fails when the holder is created.
 */
public class SettingsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SettingsAdapter$HeaderViewHolder target;

  @UiThread
  public SettingsAdapter$HeaderViewHolder_ViewBinding(final SettingsAdapter$HeaderViewHolder target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.kind_of_card, "field 'header'", TextView.class);
  }

  /**
   * Single-use. A second call throws, and the first call nulls out the view field.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsAdapter$HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
  }
}
