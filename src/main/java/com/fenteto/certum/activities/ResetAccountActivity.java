package com.fenteto.certum.activities;

import android.os.Bundle;

import com.fenteto.certum.CloudSignApp;

/**
 * A screen the graph injects with the base fields only, but that no code of this tree opens and
 * no layout of it exists.
 */
public class ResetAccountActivity extends BaseSessionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection follows the base class's onCreate, so fields it injects are unset while that
        // method runs.
        super.onCreate(savedInstanceState);
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
    }
}
