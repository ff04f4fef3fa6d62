/*
 * Fills the text view of a failed-document row into its holder by id. The constructor throws if
 * the view is missing or is not a TextView.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class ReportViewAdapter$ViewHolderReportError_ViewBinding implements Unbinder {
  private ReportViewAdapter.ViewHolderReportError target;

  @UiThread
  public ReportViewAdapter$ViewHolderReportError_ViewBinding(
      ReportViewAdapter.ViewHolderReportError target, View source) {
    this.target = target;

    target.textErrorSignature = Utils.findRequiredViewAsType(source, R.id.text_error_signature, "field 'textErrorSignature'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportViewAdapter.ViewHolderReportError target = this.target;
    // The saved target is nulled before the field, so unbind runs once and any later call throws
    // an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textErrorSignature = null;
  }
}
