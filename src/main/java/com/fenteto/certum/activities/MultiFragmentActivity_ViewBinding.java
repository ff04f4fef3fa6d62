/*
 * Looks up MultiFragmentActivity's toolbar and next-text view by id, assigns them to its fields
 * and clears them on unbind. A missing or mistyped view fails the lookup, and a second unbind
 * throws.
 */
package com.fenteto.certum.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class MultiFragmentActivity_ViewBinding implements Unbinder {
  private MultiFragmentActivity target;

  public MultiFragmentActivity_ViewBinding(MultiFragmentActivity target, View source) {
    this.target = target;

    target.mMainToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mMainToolbar'", Toolbar.class);
    target.mTextToolbarNext = Utils.findRequiredViewAsType(source, R.id.text_toolbar_next, "field 'mTextToolbarNext'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainToolbar = null;
    target.mTextToolbarNext = null;
  }
}
