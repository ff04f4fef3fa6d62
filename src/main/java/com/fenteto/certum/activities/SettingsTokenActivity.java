/*
 * Settings screen for the one-time-code flow. Its title, and through the title its rows, depend on
 * the stored activation state. The injected ActivationContext is read by ActivationService to
 * decide whether the install is in token mode, marked by the SLAVE state. That choice selects the
 * title string, which is set on the screen and also handed to SettingsMenuAdapter, so the same
 * choice drives both the header and the list.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;
import com.fenteto.certum.views.adapters.SettingsMenuAdapter;

import javax.inject.Inject;

import appmode.ActivationService;
import appmode.ActivationState;
import storage.ActivationContext;

/**
 * Settings reached from the one-time-code screen, listed by SettingsMenuAdapter. A token-mode
 * install may change its device function; under full mode the token screen's settings leave that
 * row out (the adapter drops it for the token-code title).
 */
public class SettingsTokenActivity extends BaseSessionActivity {

    /**
     * Filled by the injection in onCreate, and read only after it.
     */
    @Inject
    protected ActivationContext activationStore;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsTokenActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
        setContentView(R.layout.activity_settings_token);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        new ToolbarStyler().setupToolbar(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Only the SLAVE state counts as token mode; every other state takes the token-code title.
        boolean tokenMode = new ActivationService().getActivationState(activationStore) == ActivationState.SLAVE;
        // The string itself, not only its resource ID, is kept so that the adapter can compare it
        // with the title it expects.
        String title = getString(tokenMode ? R.string.menu_title_settings : R.string.activation_device_generate_token_code);
        setTitle(title);
        RecyclerView list = findViewById(R.id.settings_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The title passed here must be the one set above, because the adapter picks its rows from
        // this text.
        list.setAdapter(new SettingsMenuAdapter(this, title));
    }
}
