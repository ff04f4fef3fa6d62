/*
 * Shows a dialog with a title and a number picker, and reports OK or Cancel to one listener. The
 * create factory builds the dialog, sets title, range and start value and stores the listener; the
 * buttons call that listener with the positive or negative code, and the listener reads the chosen
 * number through getPickerValue.
 */
package com.fenteto.certum.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.simplysign.R;

public class NumberPickerDialog extends AppCompatDialog {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.numberPicker)
    protected NumberPicker numberPicker;

    private DialogInterface.OnClickListener onClickListener;

    private NumberPicker getNumberPicker() {
        return numberPicker;
    }

    /**
     * The layout must be set before ButterKnife.bind so the toolbar and picker exist; the window
     * is then shrunk to wrap its content.
     */
    public NumberPickerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_number_picker);
        ButterKnife.bind(this);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The listener runs before dismiss, so it can still read getPickerValue; it is set only by
     * create, so a dialog made with the bare constructor has no listener here.
     */
    @OnClick(R.id.ok_btn)
    protected void okBtnClick() {
        onClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    @OnClick(R.id.cancel_btn)
    protected void cancelBtnClick() {
        onClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        dismiss();
    }

    public int getPickerValue() {
        return numberPicker.getValue();
    }

    /**
     * Range is set before the value because NumberPicker clamps a value outside min to max when
     * wrapping is off; example: min 1, max 10, value 20 shows 10.
     */
    public static NumberPickerDialog create(Context context, String title, int value, int minValue, int maxValue, DialogInterface.OnClickListener onClickListener) {
        NumberPickerDialog dialog = new NumberPickerDialog(context);
        dialog.toolbar.setTitle(title);
        dialog.getNumberPicker().setWrapSelectorWheel(false);
        dialog.getNumberPicker().setMinValue(minValue);
        dialog.getNumberPicker().setMaxValue(maxValue);
        dialog.getNumberPicker().setValue(value);
        dialog.onClickListener = onClickListener;

        return dialog;
    }
}
