/*
 * Binds AuthenticationDataActivity's back view to its backBtn field and setBackOnClick handler,
 * and releases both on unbind.
 */
package com.fenteto.certum.activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class AuthenticationDataActivity_ViewBinding implements Unbinder {
    private AuthenticationDataActivity target;
    private View backButtonView;

    public AuthenticationDataActivity_ViewBinding(AuthenticationDataActivity target, View root) {
        this.target = target;

        // Throws when R.id.back is missing from the layout; the text names the field and method in
        // that error.
        View backButton = Utils.findRequiredView(
                root,
                R.id.back,
                "field 'backBtn' and method 'setBackOnClick'");
        target.backBtn = Utils.castView(backButton, R.id.back, "field 'backBtn'", RelativeLayout.class);
        backButtonView = backButton;
        // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so one
        // tap triggers one back action.
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View sender) {
                target.setBackOnClick(sender);
            }
        });
    }

    @Override
    public void unbind() {
        AuthenticationDataActivity target = this.target;
        // A second unbind throws because the target was already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.backBtn = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
