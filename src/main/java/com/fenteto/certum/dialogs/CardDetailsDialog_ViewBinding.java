/*
 * Looks up the card label text view in a dialog's root view, and has an unbind method that throws
 * IllegalStateException on every call.
 */
package com.fenteto.certum.dialogs;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class CardDetailsDialog_ViewBinding implements Unbinder {


    public CardDetailsDialog_ViewBinding(CardDetailsDialog target, View source) {
        // ButterKnife's required lookup throws if the view with this id is missing or is not an
        // AppCompatTextView; the quoted string names the field in that error.
        AppCompatTextView mCardLabelTextView = Utils.findRequiredViewAsType(source, R.id.card_label_value, "field 'mCardLabelTextView'",
                AppCompatTextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
