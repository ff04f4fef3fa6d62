/*
 * Callers build the launch intent with createIntent, which stores the mode and screen as extras;
 * onCreate reads them back and lets createFragment choose the single fragment placed in the
 * container. The three settings modes ignore the screen value. Every other mode, including an
 * unknown one, goes to the browse or new-item fragment for that mode, which receives the mode
 * unchanged. The toolbar's home button acts like the system back key.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.fenteto.certum.fragments.FaksymileManagementFragment;
import com.fenteto.certum.fragments.SignatureOptionBrowseFragment;
import com.fenteto.certum.fragments.SignatureOptionNewFragment;
import com.fenteto.certum.fragments.SignatureSettingsAlignFragment;
import com.fenteto.certum.fragments.SignatureSettingsFontFragment;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;

/**
 * Hosts one option screen chosen by mode: the option lists of SignatureOptionBrowseFragment (100
 * reasons, 101 locations, 102 language, 104 extra descriptions, 202 template), or the font (200),
 * alignment (201) and facsimile (203) settings. Screen 1 opens the list, screen 2 the form adding
 * a new item to it.
 */
public class SignatureOptionActivity extends BaseSessionActivity {

    public static final int MODE_FONT = 200;
    public static final int MODE_ALIGN = 201;
    public static final int MODE_FAKSYMILE = 203;
    /**
     * Only SCREEN_NEW is tested for; any other screen value, including an unknown one, opens the
     * browse list.
     */
    public static final int SCREEN_BROWSE = 1;
    public static final int SCREEN_NEW = 2;

    /**
     * Keys shared by createIntent and onCreate; changing one side alone makes onCreate fall back
     * to its defaults.
     */
    private static final String EXTRA_MODE = "signature_option_mode";
    private static final String EXTRA_SCREEN = "signature_option_screen";

    public static Intent createIntent(Context context, int mode, int screen) {
        Intent intent = new Intent(context, SignatureOptionActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_SCREEN, screen);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new ToolbarStyler().setupToolbar(this, toolbar);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second fragment in the
        // container.
        if (savedInstanceState == null) {
            // A missing mode extra defaults to 100 (the reasons list), and a missing screen
            // defaults to the browse list.
            int mode = getIntent().getIntExtra(EXTRA_MODE, 100);
            int screen = getIntent().getIntExtra(EXTRA_SCREEN, SCREEN_BROWSE);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, createFragment(mode, screen), null)
                    .commit();
        }
    }

    /**
     * The result depends only on the arguments: (201, 2) returns the alignment fragment, since the
     * screen is ignored for settings modes, while (101, 2) returns SignatureOptionNewFragment for
     * mode 101.
     */
    static Fragment createFragment(int mode, int screen) {
        switch (mode) {
            case MODE_FONT:
                return SignatureSettingsFontFragment.newInstance();
            case MODE_ALIGN:
                return SignatureSettingsAlignFragment.newInstance();
            case MODE_FAKSYMILE:
                return FaksymileManagementFragment.newInstance();
            default:
                return screen == SCREEN_NEW
                        ? SignatureOptionNewFragment.newInstance(mode)
                        : SignatureOptionBrowseFragment.newInstance(mode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen or pops the back stack, as back would; other items go
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
