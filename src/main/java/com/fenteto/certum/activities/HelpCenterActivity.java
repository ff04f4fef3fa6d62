package com.fenteto.certum.activities;

import android.os.Bundle;

import com.fenteto.certum.simplysign.R;

/**
 * The help center opened from the paperless activation form. The tree names no help address or
 * content, so it shows its title and the way back.
 */
public class HelpCenterActivity extends BaseSessionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_and_container);
        setTitle(R.string.label_help_center_btn);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
