/*
 * Wires the fragment's views and its add button for ButterKnife. The constructor looks up each
 * required view by id, stores it in the matching fragment field and routes add-button clicks to
 * addBtnClick. unbind clears those fields and the listener, and it can run only once, because a
 * second call throws IllegalStateException.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenteto.certum.simplysign.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FaksymileManagementFragment_ViewBinding implements Unbinder {
  private FaksymileManagementFragment target;

  private View addNewBtnView;

  @UiThread
  public FaksymileManagementFragment_ViewBinding(FaksymileManagementFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and the quoted text names the field in that message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.description, "field 'description'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.recycler_view_checkable, "field 'mRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.swipe_refresh_rv, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.addNewBtnText = Utils.findRequiredViewAsType(source, com.fenteto.certum.simplysign.R.id.text_btn, "field 'addNewBtnText'", TextView.class);
    View view = Utils.findRequiredView(source, com.fenteto.certum.simplysign.R.id.add_new_btn, "field 'addNewBtn' and method 'addBtnClick'");
    target.addNewBtn = view;
    addNewBtnView = view;
    // The debouncing listener drops a further click that arrives before it is re-enabled on the
    // main thread after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaksymileManagementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so the check above catches a repeated unbind.
    this.target = null;

    target.title = null;
    target.description = null;
    target.mRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.addNewBtnText = null;
    target.addNewBtn = null;

    // The listener is removed through the saved view reference, because the fragment's field was
    // already nulled.
    addNewBtnView.setOnClickListener(null);
    addNewBtnView = null;
  }
}
