/*
 * Connects the number picker dialog's toolbar and picker fields and its OK and Cancel buttons to
 * the inflated layout, and undoes this on unbind. The constructor keeps the button views so unbind
 * can remove their listeners later.
 */
package com.fenteto.certum.dialogs;

import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class NumberPickerDialog_ViewBinding implements Unbinder {
    private NumberPickerDialog target;

    private View cancelButton;
    private View okButton;

    public NumberPickerDialog_ViewBinding(NumberPickerDialog target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.numberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker, "field 'numberPicker'", NumberPicker.class);

        cancelButton = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtnClick'");
        // ButterKnife's DebouncingOnClickListener drops a second click that arrives before it
        // re-enables itself, so a fast double tap reaches cancelBtnClick once.
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelBtnClick();
            }
        });

        okButton = Utils.findRequiredView(source, R.id.ok_btn, "method 'okBtnClick'");
        okButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.okBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        NumberPickerDialog target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.numberPicker = null;

        // Removing the listeners stops the button views from calling back into the dialog after
        // unbind.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        okButton.setOnClickListener(null);
        okButton = null;
    }
}
