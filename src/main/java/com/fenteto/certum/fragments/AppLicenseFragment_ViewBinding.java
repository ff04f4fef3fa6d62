/*
 * Finds app_license_pdf_view under the source view and stores it, as a PDFView, in the fragment's
 * licensePdfView. unbind clears that field and throws IllegalStateException if the binding was
 * already cleared.
 */
package com.fenteto.certum.fragments;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;
import com.github.barteksc.pdfviewer.PDFView;

public class AppLicenseFragment_ViewBinding implements Unbinder {
  private AppLicenseFragment target;

  @UiThread
  public AppLicenseFragment_ViewBinding(AppLicenseFragment target, View source) {
    this.target = target;

    target.licensePdfView = Utils.findRequiredViewAsType(source, R.id.app_license_pdf_view, "field 'licensePdfView'", PDFView.class);
  }

  @Override
  public void unbind() {
    AppLicenseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.licensePdfView = null;
  }
}
