/*
 * Connects three display views and a confirm button of the PIN-result layout to the fragment.
 * unbind() clears the views and the button listener and throws if it is called a second time.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class ResultChangePinFragment_ViewBinding implements Unbinder {
  private ResultChangePinFragment target;

  /**
   * Stored only so that unbind() can remove the listener that holds the fragment.
   */
  private View callbackButton;

  public ResultChangePinFragment_ViewBinding(final ResultChangePinFragment target,
                                             View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the inflated layout or has a different view
    // type.
    target.mImageCallback = Utils.findRequiredViewAsType(source, R.id.image_callback, "field 'mImageCallback'", ImageView.class);
    target.mTextCallback = Utils.findRequiredViewAsType(source, R.id.text_callback, "field 'mTextCallback'", TextView.class);
    target.mTextCallbackSummary = Utils.findRequiredViewAsType(source, R.id.text_callback_summary, "field 'mTextCallbackSummary'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_callback, "method 'acceptCallbackInfo'");
    callbackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no view argument, so the clicked view v is not passed on.
        target.acceptCallbackInfo();
      }
    });
  }

  @Override
  public void unbind() {
    ResultChangePinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageCallback = null;
    target.mTextCallback = null;
    target.mTextCallbackSummary = null;

    callbackButton.setOnClickListener(null);
    callbackButton = null;
  }
}
