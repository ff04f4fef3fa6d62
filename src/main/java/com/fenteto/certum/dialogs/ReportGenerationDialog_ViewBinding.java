/*
 * Connects ReportGenerationDialog's annotated fields and click handlers to views found under a
 * source view, and undoes this in unbind. The constructor looks up each required id and casts the
 * view to its field's type. It keeps the two clickable views so that unbind can later remove their
 * listeners. unbind clears the target's fields and may run only once.
 */
package com.fenteto.certum.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class ReportGenerationDialog_ViewBinding implements Unbinder {
  private ReportGenerationDialog target;

  private View cancelButtonView;

  private View confirmButtonView;

  @UiThread
  public ReportGenerationDialog_ViewBinding(final ReportGenerationDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.report_generation_cancel_btn, "field 'cancelButton' and method 'handleDialogClose'");
    target.cancelButton = Utils.castView(view, R.id.report_generation_cancel_btn, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted reset runs, so a quick
    // double tap calls handleDialogClose only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleDialogClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.report_generation_confirm_btn, "field 'confirmButton' and method 'handleOnConfirm'");
    target.confirmButton = Utils.castView(view, R.id.report_generation_confirm_btn, "field 'confirmButton'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnConfirm();
      }
    });
    // These three views are not clicked through this binding, so findRequiredViewAsType does the
    // lookup and the cast together.
    target.reportDateText = Utils.findRequiredViewAsType(source, R.id.edit_text_report_date, "field 'reportDateText'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.contentLoadingProgressBar, "field 'progressBar'", ContentLoadingProgressBar.class);
    target.contentHolder = Utils.findRequiredViewAsType(source, R.id.content_holding_layout, "field 'contentHolder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ReportGenerationDialog target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelButton = null;
    target.confirmButton = null;
    target.reportDateText = null;
    target.progressBar = null;
    target.contentHolder = null;

    // Removing the listeners means the buttons no longer reference the dialog after unbinding.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
