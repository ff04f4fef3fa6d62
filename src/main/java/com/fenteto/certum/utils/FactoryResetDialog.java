package com.fenteto.certum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.fenteto.certum.activities.WelcomeActivity;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.security.KeyStoreManager;

import java.io.File;

import account.AccountStore;
import app.signing.db.DatabaseHelper;

/**
 * Asks before wiping the application: on confirm every preference file, database and internal file
 * is removed, the keystore key deleted, and the welcome screen opened as a new task.
 */
public class FactoryResetDialog {

    public interface ResetListener {
        void onConfirm();

        void onCancel();
    }

    private final Activity activity;
    private final String message;
    private final boolean cancelable;

    /**
     * A null message shows the default question; when not cancelable only the buttons close it.
     */
    public FactoryResetDialog(Activity activity, String message, boolean cancelable) {
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
    }

    public void showWithCallback(ResetListener listener) {
        String text = message != null ? message
                : activity.getString(R.string.factory_reset_confirm_message);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.efl_title_factory_reset)
                .setMessage(text)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.factory_reset_confirm, (dialog, which) -> {
                    // Data is wiped before the listener runs, so onConfirm already sees the
                    // emptied state; the welcome screen opens last.
                    clearAppData(activity);
                    if (listener != null) listener.onConfirm();
                    Intent intent = WelcomeActivity.createIntent(activity);
                    // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back
                    // cannot return to a screen from before the reset.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                })
                .setNegativeButton(R.string.factory_reset_cancel, (dialog, which) -> {
                    if (listener != null) listener.onCancel();
                })
                .show();
    }

    /**
     * Removes what the application stores on the device: preferences, databases, internal and
     * cache files, and the keystore key.
     */
    public static void clearAppData(Context context) {
        // Preference files are found by listing shared_prefs under the data directory. Dropping
        // ".xml" gives the preference name, for example settings.xml becomes settings.
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] prefs = prefsDir.list();
        if (prefs != null) {
            for (String file : prefs) {
                if (file.endsWith(".xml")) {
                    String name = file.substring(0, file.length() - 4);
                    // Clearing with commit before deleting also empties any SharedPreferences
                    // instance already cached in this process, which deletion alone leaves holding
                    // the old values.
                    context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
                    context.deleteSharedPreferences(name);
                }
            }
        }
        // The shared connection is closed first; the helper opens a new, empty database on next use.
        DatabaseHelper.getInstance(context).close();
        // Deletes every database the context lists, including any not opened through the helper.
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        deleteContents(context.getFilesDir());
        deleteContents(context.getCacheDir());
        KeyStoreManager.getInstance().deleteKey();
        // The account selection goes back to index 0.
        AccountStore.setSelectedAccount(0);
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a missing or unreadable directory, which ends the walk at
        // that point.
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) return;
        for (File file : files) {
            // A directory is emptied first because File.delete removes only empty directories.
            if (file.isDirectory()) deleteContents(file);
            file.delete();
        }
    }
}
