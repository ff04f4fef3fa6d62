/*
 * Connects AuthenticationDataSummaryFragment to its layout. The constructor finds the description
 * label and the finish button by id, and a debounced click listener on the button calls
 * showProperActiveAppView. unbind clears both fields and the listener, and throws if called a
 * second time.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

@SuppressWarnings("UnusedSymbol")
public class AuthenticationDataSummaryFragment_ViewBinding implements Unbinder {
  private AuthenticationDataSummaryFragment target;

  private View showProperView;

  @UiThread
  public AuthenticationDataSummaryFragment_ViewBinding(
      final AuthenticationDataSummaryFragment target, View source) {
    this.target = target;

    View view;
    target.viewDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.textView_view_desc, "field 'viewDescriptionLabel'", TextView.class);
    // The same view fills finishButton and receives the click listener; a missing id makes the
    // required lookup throw.
    view = Utils.findRequiredView(source, R.id.show_proper_view_btn, "field 'finishButton' and method 'showProperActiveAppView'");
    target.finishButton = Utils.castView(view, R.id.show_proper_view_btn, "field 'finishButton'", Button.class);
    showProperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showProperActiveAppView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenticationDataSummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewDescriptionLabel = null;
    target.finishButton = null;

    showProperView.setOnClickListener(null);
    showProperView = null;
  }
}
