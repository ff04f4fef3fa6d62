/*
 * Shows the About screen under a styled toolbar and places AboutFragment in the container on first
 * creation. showFragment swaps whatever fragment the container holds and, when asked, records the
 * swap so back returns to the previous fragment.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenteto.certum.fragments.AboutFragment;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;

/**
 * Hosts AboutFragment; its rows open the licences and the app licence on top of it.
 */
public class AboutActivity extends BaseSessionActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new ToolbarStyler().setupToolbarWithTitleRes(this, toolbar, R.string.efl_title_about_app_about_app);
        // This runs only on a fresh start: after recreation the fragment manager restores the
        // shown fragment itself, and adding a new one would replace the restored fragment and its
        // state.
        if (savedInstanceState == null) {
            showFragment(AboutFragment.newInstance(), "AboutFragment", false);
        }
    }

    public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, so it first pops a fragment added to the back stack
        // and leaves the screen only when none is left.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
