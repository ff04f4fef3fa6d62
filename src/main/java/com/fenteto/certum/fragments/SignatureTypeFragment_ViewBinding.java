/*
 * Binds the signature type fragment's recycler view, date-option wrapper and checkbox, and sends
 * wrapper clicks to changeVisualizeSignOption through a debouncing listener. The checkbox lookup
 * is optional, so its field stays null when the layout has no such view. unbind nulls the fields
 * and removes the click listener.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class SignatureTypeFragment_ViewBinding implements Unbinder {
    private SignatureTypeFragment target;

    /**
     * Kept so unbind can detach the click listener that it set.
     */
    private View wrapperView;

    public SignatureTypeFragment_ViewBinding(SignatureTypeFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_checkable, "field 'mRecyclerView'",
                RecyclerView.class);

        View wrapperView = Utils.findRequiredView(source, R.id.visualise_sign_with_date_option,
                "field 'visualizeSignWithDateWrapper' and method 'changeVisualizeSignOption'");
        target.visualizeSignWithDateWrapper = Utils.castView(wrapperView, R.id.visualise_sign_with_date_option, "field 'visualizeSignWithDateWrapper'",
                RelativeLayout.class);
        this.wrapperView = wrapperView;

        // The debouncing listener makes a rapid double tap toggle the option only once.
        wrapperView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.changeVisualizeSignOption(clicked);
            }
        });

        target.checkBox = Utils.findOptionalViewAsType(source, R.id.visualize_with_date_checkbox, "field 'checkBox'",
                AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        SignatureTypeFragment fragment = target;
        // A second unbind call throws.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        fragment.mRecyclerView = null;
        fragment.visualizeSignWithDateWrapper = null;
        fragment.checkBox = null;

        // Removing the listener stops the view from keeping a reference to the fragment.
        wrapperView.setOnClickListener(null);
        wrapperView = null;
    }
}
