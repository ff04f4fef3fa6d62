package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;
import com.fenteto.certum.views.adapters.UserManagementArrayAdapter;

import java.util.List;

import account.AccountStore;

/**
 * Lists the token accounts stored on the device; each row deletes its account.
 */
public class AccountManagementActivity extends BaseSessionActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AccountManagementActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new ToolbarStyler().setupToolbarWithTitleRes(this, toolbar, R.string.settings_account_management);

        AccountStore accountStore = new AccountStore(this);
        List<String> users = accountStore.getAccounts();
        // getEmail is only read when at least one account exists.
        String activeUser = accountStore.hasAccounts() ? accountStore.getEmail() : "";
        ListView list = findViewById(R.id.user_management_list);
        // Deleting a row calls onActiveAccountRemoved when the deleted row is the active account.
        list.setAdapter(new UserManagementArrayAdapter(this, users, activeUser));
    }

    /**
     * The active account is gone (or none is left): the selection goes back to the first account,
     * and with no account left the app starts over at the welcome screen; otherwise the code
     * screen shows the first remaining account.
     */
    public void onActiveAccountRemoved() {
        // Index 0 is set even when no account is left.
        AccountStore.setSelectedAccount(0);
        Intent intent = new AccountStore(this).hasAccounts()
                ? TokenActivity.createIntent(this)
                : WelcomeActivity.createIntent(this);
        // Clearing the task means back cannot return to screens of the removed account.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and does not navigate to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
