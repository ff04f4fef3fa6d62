/*
 * Shows the factory-reset explanation under a styled toolbar and opens a FactoryResetDialog when
 * its button is tapped. The screen does nothing further after either answer, and the toolbar's up
 * arrow closes it.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.FactoryResetDialog;
import com.fenteto.certum.utils.ToolbarStyler;

/**
 * Settings screen explaining the factory reset; its button asks through FactoryResetDialog.
 */
public class FactoryResetActivity extends BaseSessionActivity {

    /**
     * A plain explicit intent with no extras or flags.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, FactoryResetActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_reset);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new ToolbarStyler().setupToolbarWithTitleRes(this, toolbar, R.string.efl_title_factory_reset);
        findViewById(R.id.factory_reset_btn).setOnClickListener(v -> showResetDialog());
    }

    private void showResetDialog() {
        // The dialog gets this screen as its context, null as its second argument and true as its
        // third. Both listener methods are empty.
        new FactoryResetDialog(this, null, true).showWithCallback(new FactoryResetDialog.ResetListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this screen; every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
