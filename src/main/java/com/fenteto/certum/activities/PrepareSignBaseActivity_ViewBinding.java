/*
 * Binds the toolbar and the lockable pager of PrepareSignBaseActivity from a view by resource id,
 * and Utils.findRequiredViewAsType fails when a view is missing or has another type. unbind clears
 * the target and both fields, and a second call throws IllegalStateException.
 */
package com.fenteto.certum.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.views.LockableViewPager;

public class PrepareSignBaseActivity_ViewBinding implements Unbinder {
    private PrepareSignBaseActivity target;

    public PrepareSignBaseActivity_ViewBinding(PrepareSignBaseActivity target, View view) {
        this.target = target;
        target.mPreSignToolbar = Utils.findRequiredViewAsType(view, R.id.pre_sign_toolbar, "field 'mPreSignToolbar'",
                Toolbar.class);
        target.mSignViewPager = Utils.findRequiredViewAsType(view, R.id.sign_view_pager, "field 'mSignViewPager'",
                LockableViewPager.class);
    }

    @Override
    public void unbind() {
        PrepareSignBaseActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mPreSignToolbar = null;
        target.mSignViewPager = null;
    }
}
