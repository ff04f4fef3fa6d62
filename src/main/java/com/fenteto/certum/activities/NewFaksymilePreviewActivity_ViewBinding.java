/*
 * Looks up the toolbar, name field and set-as-default row of NewFaksymilePreviewActivity by id,
 * assigns them to its fields and clears them on unbind. The row's inner checkbox is not bound
 * here; the activity finds it itself. A missing or mistyped view fails the lookup with the quoted
 * field name.
 */
package com.fenteto.certum.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class NewFaksymilePreviewActivity_ViewBinding implements Unbinder {
  private NewFaksymilePreviewActivity target;

  public NewFaksymilePreviewActivity_ViewBinding(NewFaksymilePreviewActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.friendlyNameEt = Utils.findRequiredViewAsType(source, R.id.friendlyname_et, "field 'friendlyNameEt'", AppCompatEditText.class);
    target.defaultWrapper = Utils.findRequiredViewAsType(source, R.id.set_as_default, "field 'defaultWrapper'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewFaksymilePreviewActivity target = this.target;
    // Unbinding twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.friendlyNameEt = null;
    target.defaultWrapper = null;
  }
}
