/*
 * Binds WelcomePage's welcome text and background layout from the inflated view and nulls both
 * fields on unbind. It throws when either id is missing or belongs to a different view type.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class WelcomePage_ViewBinding implements Unbinder {
    private com.fenteto.certum.fragments.WelcomePage target;

    public WelcomePage_ViewBinding(com.fenteto.certum.fragments.WelcomePage target, View source) {
        this.target = target;

        // The quoted field names go into the exception message if binding fails.
        target.welcomeTextView = Utils.findRequiredViewAsType(source, R.id.welcome_text,
                "field 'welcomeTextView'", TextView.class);
        target.pageBackground = Utils.findRequiredViewAsType(source, R.id.page_background,
                "field 'pageBackground'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        final com.fenteto.certum.fragments.WelcomePage target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.welcomeTextView = null;
        target.pageBackground = null;
    }
}
