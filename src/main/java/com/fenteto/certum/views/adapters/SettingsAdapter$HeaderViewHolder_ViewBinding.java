package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

/**
 * Construction always ends in a throw, so this binding never completes.
 */
public class SettingsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public SettingsAdapter$HeaderViewHolder_ViewBinding(final SettingsAdapter$HeaderViewHolder target, View source) {

    TextView header = Utils.findRequiredViewAsType(source, R.id.kind_of_card, "field 'header'", TextView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    // Always throws, even on the first call.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
