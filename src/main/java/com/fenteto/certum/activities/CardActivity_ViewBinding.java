/*
 * Binds CardActivity's required toolbar view to its field, and on unbind clears the field and then
 * refuses a second unbind.
 */
package com.fenteto.certum.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class CardActivity_ViewBinding implements Unbinder {
    private CardActivity target;

    public CardActivity_ViewBinding(CardActivity target, View root) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(root, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        CardActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.toolbar = null;
    }
}
