/*
 * Binds DeviceFunctionActivity's back view to its backBtn field and to onBackBtnPressed through
 * ButterKnife's debouncing listener, which ignores rapid repeat clicks. unbind clears the field
 * and the listener, and a second unbind throws IllegalStateException.
 */
package com.fenteto.certum.activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class DeviceFunctionActivity_ViewBinding implements Unbinder {
    private DeviceFunctionActivity target;
    private View backButtonView;

    public DeviceFunctionActivity_ViewBinding(DeviceFunctionActivity target, View root) {
        this.target = target;

        // Throws when R.id.back is missing from the layout; the text names the field and method in
        // that error.
        View backButton = Utils.findRequiredView(
                root,
                R.id.back,
                "field 'backBtn' and method 'onBackBtnPressed'");
        target.backBtn = Utils.castView(backButton, R.id.back, "field 'backBtn'", RelativeLayout.class);

        backButtonView = backButton;
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sender) {
                target.onBackBtnPressed();
            }
        });
    }

    @Override
    public void unbind() {
        DeviceFunctionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.backBtn = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
