package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;
import com.fenteto.certum.views.adapters.SettingsAdapter;

import app.db.SettingsRepository;

/**
 * Full-mode settings, reached from the main screen's menu and listed by SettingsAdapter: the
 * signature's appearance, the e-Delivery folder, push notifications and the app lock. The push
 * switch works on the signed-in user's settings row.
 */
public class SettingsActivity extends BaseSessionActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the token settings layout, which is where the main_toolbar and settings_recycler
        // ids come from.
        setContentView(R.layout.activity_settings_token);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        new ToolbarStyler().setupToolbar(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        setTitle(R.string.menu_title_settings);
        // The same repository also goes to the adapter, so the row lookup and the adapter share
        // one instance.
        SettingsRepository repository = new SettingsRepository();
        RecyclerView list = findViewById(R.id.settings_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The row is found by the identity's hashCode(), so the same identity always maps to the
        // same row; a null identity throws here.
        list.setAdapter(new SettingsAdapter(this, getAppSession(),
                repository.findByHash(getAppSession().getIdentity().hashCode()), repository));
    }
}
