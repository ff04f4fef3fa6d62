/*
 * Fills the success heading row's text view into its holder by id. The constructor throws if the
 * view is missing or is not a TextView.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class ReportViewAdapter$ViewHolderReportSuccessUp_ViewBinding implements Unbinder {
  private ReportViewAdapter.ViewHolderReportSuccessUp target;

  @UiThread
  public ReportViewAdapter$ViewHolderReportSuccessUp_ViewBinding(
      ReportViewAdapter.ViewHolderReportSuccessUp target, View source) {
    this.target = target;

    target.textSuccessUp = Utils.findRequiredViewAsType(source, R.id.text_success_up, "field 'textSuccessUp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportViewAdapter.ViewHolderReportSuccessUp target = this.target;
    // Nulling the target first makes unbind single-use, so a second call fails with
    // IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textSuccessUp = null;
  }
}
