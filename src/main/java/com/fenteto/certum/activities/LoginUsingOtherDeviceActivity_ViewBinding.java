/*
 * Binds the login activity's fields to views from the layout and wires the back, login and
 * token-visibility buttons to the activity's click methods. The unbind method reverses this and
 * may be called only once.
 */
package com.fenteto.certum.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class LoginUsingOtherDeviceActivity_ViewBinding implements Unbinder {
    private LoginUsingOtherDeviceActivity target;

    private View loginBtnView;
    private View backView;
    private View tokenVisibilityView;

    public LoginUsingOtherDeviceActivity_ViewBinding(final LoginUsingOtherDeviceActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with the quoted description if the view is missing or has the
        // wrong type.
        target.emailText = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailText'", EditText.class);
        target.tokenText = Utils.findRequiredViewAsType(source, R.id.token_et, "field 'tokenText'", EditText.class);
        // The loginBtn view serves both as the loginButton field and as a click target, so it is
        // found once and then cast.
        view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginButton' and method 'setLoginBtnOnClick'");
        target.loginButton = Utils.castView(view, R.id.loginBtn, "field 'loginButton'", Button.class);
        loginBtnView = view;
        // The debouncing listener filters rapid repeat clicks before the activity's handler runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setLoginBtnOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'setBackOnClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setBackOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.token_visibility, "method 'setTokenVisibilityOnClick'");
        tokenVisibilityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTokenVisibilityOnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of running twice.
        LoginUsingOtherDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view fields and removes the listeners, which capture the activity,
        // so the views no longer reference it.
        target.emailText = null;
        target.tokenText = null;
        target.loginButton = null;

        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
        backView.setOnClickListener(null);
        backView = null;
        tokenVisibilityView.setOnClickListener(null);
        tokenVisibilityView = null;
    }
}
