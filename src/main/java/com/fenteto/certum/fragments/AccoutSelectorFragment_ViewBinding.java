/*
 * Binds the fragment's account list field and sends clicks on the cancel button to
 * onCancelClicked. It keeps that button so unbind can remove its listener. unbind clears the field
 * and throws IllegalStateException on a second call.
 */
package com.fenteto.certum.fragments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class AccoutSelectorFragment_ViewBinding implements Unbinder {
  private AccoutSelectorFragment target;

  private View cancelSelectionView;

  @UiThread
  public AccoutSelectorFragment_ViewBinding(final AccoutSelectorFragment target, View source) {
    this.target = target;

    View view;
    target.optionList = Utils.findRequiredViewAsType(source, R.id.account_selector_list, "field 'optionList'", RecyclerView.class);
    // cancel_selection_btn has no field, only a handler, so the view is kept here just so it can
    // be unbound.
    view = Utils.findRequiredView(source, R.id.cancel_selection_btn, "method 'onCancelClicked'");
    cancelSelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AccoutSelectorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.optionList = null;

    cancelSelectionView.setOnClickListener(null);
    cancelSelectionView = null;
  }
}
