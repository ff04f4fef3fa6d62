/*
 * Looks up the settings item text as an AppCompatTextView inside a source view for a
 * SettingsListViewAdapter, following the ButterKnife Unbinder contract.
 */
package com.fenteto.certum.views.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;

public class SettingsListViewAdapter_ViewBinding implements Unbinder {

    public SettingsListViewAdapter_ViewBinding(SettingsListViewAdapter target, View source) {

        // The lookup throws if the id is missing or the view has another type, and the quoted
        // field name appears in that error.
        AppCompatTextView mSettingsItemTextView = Utils.findRequiredViewAsType(source, R.id.settings_item_text, "field 'mSettingsItemTextView'", AppCompatTextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
