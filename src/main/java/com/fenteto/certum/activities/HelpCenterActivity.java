package com.fenteto.certum.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;

/**
 * The help center opened from the paperless identity-check form: one text on how to fill in that
 * form, under its title and the way back.
 */
public class HelpCenterActivity extends BaseSessionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new ToolbarStyler().setupToolbarWithTitleRes(this, toolbar, R.string.label_help_center_btn);
        // The navigation arrow closes the screen directly instead of going through
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(v -> finish());
        // Inflating with a non-null root attaches the help view to the container in one step.
        getLayoutInflater().inflate(R.layout.view_help_center, findViewById(R.id.container));
    }
}
