/*
 * Fills a settings text row's container, title and summary views into its holder by id. The
 * constructor throws if any of the three is missing or has the wrong type, and unbind nulls them.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class SettingsAdapter$TextViewHolder_ViewBinding implements Unbinder {
  private SettingsAdapter$TextViewHolder target;

  @UiThread
  public SettingsAdapter$TextViewHolder_ViewBinding(final SettingsAdapter$TextViewHolder target,
      View source) {
    this.target = target;

    target.viewText = Utils.findRequiredViewAsType(source, R.id.view_text, "field 'viewText'", LinearLayout.class);
    target.textSettings = Utils.findRequiredViewAsType(source, R.id.text_settings, "field 'textSettings'", TextView.class);
    // The field name is used exactly as the holder spells it, including in the error message.
    target.summartTextSettings = Utils.findRequiredViewAsType(source, R.id.summary_text_settings, "field 'summartTextSettings'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsAdapter$TextViewHolder target = this.target;
    // Clearing the target before the fields makes unbind single-use, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewText = null;
    target.textSettings = null;
    target.summartTextSettings = null;
  }
}
