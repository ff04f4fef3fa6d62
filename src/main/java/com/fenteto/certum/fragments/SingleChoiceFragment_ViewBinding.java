/*
 * Binds SingleChoiceFragment's RecyclerView field from the inflated layout and clears it on
 * unbind. It throws if the view is absent or is not a RecyclerView.
 */
package com.fenteto.certum.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class SingleChoiceFragment_ViewBinding implements Unbinder {
    private com.fenteto.certum.fragments.SingleChoiceFragment target;

    public SingleChoiceFragment_ViewBinding(com.fenteto.certum.fragments.SingleChoiceFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_checkable, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        final com.fenteto.certum.fragments.SingleChoiceFragment target = this.target;
        // Calling unbind twice throws, because the first call nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mRecyclerView = null;
    }
}
