/*
 * Connects the views of SignatureOptionNewFragment's layout to its fields and routes add-button
 * clicks to addButtonClick. The constructor does the lookups and attaches the listener, and unbind
 * undoes both.
 */
package com.fenteto.certum.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;
import com.google.android.material.textfield.TextInputLayout;

public class SignatureOptionNewFragment_ViewBinding implements Unbinder {
    private SignatureOptionNewFragment target;

    private View addNewButtonView;

    public SignatureOptionNewFragment_ViewBinding(final SignatureOptionNewFragment target, View source) {
        this.target = target;

        View view;
        // The quoted description appears in the exception ButterKnife throws when the view is
        // missing or has a different type.
        target.valueEt = Utils.findRequiredViewAsType(source, R.id.value_et, "field 'valueEt'", AppCompatEditText.class);
        target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.textContainer, "field 'textInputLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.add_new_btn, "field 'addNewBtnText' and method 'addButtonClick'");
        target.addNewBtnText = Utils.castView(view, R.id.add_new_btn, "field 'addNewBtnText'", AppCompatButton.class);
        // The button is kept separately so unbind can detach its listener after the target fields
        // are cleared.
        addNewButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        SignatureOptionNewFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.valueEt = null;
        target.textInputLayout = null;
        target.addNewBtnText = null;

        addNewButtonView.setOnClickListener(null);
        addNewButtonView = null;
    }
}
