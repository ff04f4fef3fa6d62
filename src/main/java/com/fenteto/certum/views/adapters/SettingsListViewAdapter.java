/*
 * An ArrayAdapter of strings whose only constructor is protected and takes no arguments.
 */
package com.fenteto.certum.views.adapters;

import android.widget.ArrayAdapter;

public class SettingsListViewAdapter extends ArrayAdapter<String> {

    protected SettingsListViewAdapter() {
        super(null, 0);
    }
}
