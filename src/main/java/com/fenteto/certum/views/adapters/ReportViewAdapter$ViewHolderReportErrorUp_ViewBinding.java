/*
 * Fills the error heading row's single text view into its holder by id. The constructor throws if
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

public class ReportViewAdapter$ViewHolderReportErrorUp_ViewBinding implements Unbinder {
  private ReportViewAdapter.ViewHolderReportErrorUp target;

  @UiThread
  public ReportViewAdapter$ViewHolderReportErrorUp_ViewBinding(
      ReportViewAdapter.ViewHolderReportErrorUp target, View source) {
    this.target = target;

    target.textErrorUp = Utils.findRequiredViewAsType(source, R.id.text_error_up, "field 'textErrorUp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportViewAdapter.ViewHolderReportErrorUp target = this.target;
    // Clearing the target first makes unbind single-use, so a second call throws instead of
    // nulling the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textErrorUp = null;
  }
}
