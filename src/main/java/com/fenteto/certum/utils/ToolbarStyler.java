/*
 * Styles app toolbars: tints menu icons and the navigation icon with the primary color, attaches
 * the toolbar as the activity's action bar with a back arrow, and optionally sets a title before
 * that setup.
 */
package com.fenteto.certum.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.fenteto.certum.activities.BaseSessionActivity;
import com.fenteto.certum.simplysign.R;

public class ToolbarStyler {

    public void tintMenuIcons(Context ctx, Menu menu) {

        for (int i = 0; i < menu.size(); i++) {
            Drawable item = menu.getItem(i).getIcon();
            if (item != null) {
                // Mutating first keeps the tint from reaching other users of the same icon
                // drawable.
                item.mutate();
                item.setColorFilter(ctx.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public void setupToolbar(BaseSessionActivity activity, Toolbar toolbar) {

        activity.setSupportActionBar(toolbar);
        // Assumes setSupportActionBar above made a non-null action bar.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Requires a navigation icon to exist after enabling the up button; the indicator is then
        // replaced by the back arrow.
        toolbar.getNavigationIcon().setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow);

    }

    public void setupToolbarWithTitleRes(BaseSessionActivity activity, Toolbar toolbar, @StringRes int title) {

        // A resource id of 0 means no title, so the toolbar's current title is kept.
        if (title != 0) {
            toolbar.setTitle(title);
        }

        setupToolbar(activity, toolbar);

    }

    public void setupToolbarWithTitle(BaseSessionActivity activity, Toolbar toolbar, String title) {

        if (title != null) {
            toolbar.setTitle(title);
        }

        setupToolbar(activity, toolbar);

    }

}
