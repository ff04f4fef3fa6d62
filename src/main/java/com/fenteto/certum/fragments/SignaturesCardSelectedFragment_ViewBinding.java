/*
 * Binds the three view fields of SignaturesCardSelectedFragment to views found by id in its
 * inflated layout, and clears them on unbind. If an id is missing or a view has the wrong type,
 * the constructor throws.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class SignaturesCardSelectedFragment_ViewBinding implements Unbinder {
    private com.fenteto.certum.fragments.SignaturesCardSelectedFragment target;

    public SignaturesCardSelectedFragment_ViewBinding(
            com.fenteto.certum.fragments.SignaturesCardSelectedFragment target, View source) {
        this.target = target;

        // The quoted field description goes into the exception message when a view cannot be
        // bound.
        target.mRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.recycler_view_signatures_default_cert,
                "field 'mRecyclerView'", RecyclerView.class);
        target.mButtonNext = Utils.findRequiredViewAsType(source, R.id.button_next,
                "field 'mButtonNext'", Button.class);
        target.mTextChosenCert = Utils.findRequiredViewAsType(source, R.id.text_chosen_cert,
                "field 'mTextChosenCert'", TextView.class);
    }

    @Override
    public void unbind() {
        final com.fenteto.certum.fragments.SignaturesCardSelectedFragment target = this.target;
        // Calling unbind twice throws, because the first call nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mRecyclerView = null;
        target.mButtonNext = null;
        target.mTextChosenCert = null;
    }
}
