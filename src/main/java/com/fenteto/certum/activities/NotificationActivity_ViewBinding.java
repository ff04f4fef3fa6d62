/*
 * Binds NotificationActivity's body text view by id and clears it on unbind; a missing view fails
 * the lookup, and a second unbind throws.
 */
package com.fenteto.certum.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class NotificationActivity_ViewBinding implements Unbinder {
  private NotificationActivity target;

  public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
    this.target = target;

    target.bodyTv = Utils.findRequiredViewAsType(source, R.id.tv_notification_body, "field 'bodyTv'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    NotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyTv = null;
  }
}
