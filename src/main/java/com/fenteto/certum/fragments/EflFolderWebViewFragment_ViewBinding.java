/*
 * Binds EflFolderWebViewFragment's web view field to the inflated layout and nulls it on unbind.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class EflFolderWebViewFragment_ViewBinding implements Unbinder {
  private EflFolderWebViewFragment target;

  public EflFolderWebViewFragment_ViewBinding(EflFolderWebViewFragment target, View source) {
    this.target = target;

    // Throws if the layout has no web view with this id.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    EflFolderWebViewFragment target = this.target;
    // A repeated unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
