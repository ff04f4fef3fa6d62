/*
 * Connects the name text, active marker and delete icon of a UserManagementArrayAdapter to views
 * in a source row by id and type, and nulls them again on unbind.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class UserManagementArrayAdapter_ViewBinding implements Unbinder {
  private UserManagementArrayAdapter target;

  public UserManagementArrayAdapter_ViewBinding(UserManagementArrayAdapter target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.mUserMgmtItemTextView = Utils.findRequiredViewAsType(source, R.id.user_mgmt_item_text, "field 'mUserMgmtItemTextView'", AppCompatTextView.class);
    target.mUserActiveTextView = Utils.findRequiredViewAsType(source, R.id.user_active_text, "field 'mUserActiveTextView'", AppCompatTextView.class);
    target.mUserMgmtItemImage = Utils.findRequiredViewAsType(source, R.id.user_mgmt_delete_item_image, "field 'mUserMgmtItemImage'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    UserManagementArrayAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a repeat unbind fails at the null check above.
    this.target = null;

    target.mUserMgmtItemTextView = null;
    target.mUserActiveTextView = null;
    target.mUserMgmtItemImage = null;
  }
}
