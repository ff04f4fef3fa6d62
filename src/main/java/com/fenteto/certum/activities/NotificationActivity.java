/*
 * Shows a notification's body text, passed in the intent under EXTRA_BODY, below a toolbar whose
 * navigation button closes the screen.
 */
package com.fenteto.certum.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;

public class NotificationActivity extends BaseSessionActivity {

    /**
     * The intent extra key under which callers put the body text.
     */
    public static String EXTRA_BODY = "notification_body";

    @BindView(R.id.tv_notification_body) AppCompatTextView bodyTv;
    private Toolbar toolbar;

    private void onNavigationClicked(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        // The toolbar is found by hand rather than bound, and it must be set as the support action
        // bar before the home-as-up calls below.
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        ToolbarStyler toolbarStyler = new ToolbarStyler();
        toolbarStyler.setupToolbar(this, toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        // Without the extra, the layout's own text stays in place.
        String text = getIntent().getStringExtra(EXTRA_BODY);
        if (text != null) {
            bodyTv.setText(text);
        }

    }
}
