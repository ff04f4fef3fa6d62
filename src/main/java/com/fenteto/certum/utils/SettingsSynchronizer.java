package com.fenteto.certum.utils;

import android.app.Activity;
import android.provider.Settings;

import app.device.SubscriptionClient;
import app.model.UserSettings;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;
import app.db.SettingsRepository;

import java.io.IOException;
import java.util.Properties;

/**
 * Synchronizacja ustawien
 */
public class SettingsSynchronizer {

    private UserSession session;
    private UserSettings settingsRecord;
    private SettingsRepository repository;
    private Activity activity;
    private SettingsChangeListener callback;

    public SettingsSynchronizer(UserSession session, UserSettings settingsRecord, SettingsRepository repository, Activity activity, SettingsChangeListener callback) {
        this.session = session;
        this.settingsRecord = settingsRecord;
        this.repository = repository;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * False when there is no settings record.
     */
    public boolean isEnabled() {
        boolean isEnabled = false;
        if (settingsRecord != null) {
            isEnabled = settingsRecord.isPushNotification();
        }

        return isEnabled;
    }

    public void resetSettings() {
        Properties properties = new Properties();
        try {
            // Properties come from the asset named by a string resource; a read failure becomes an
            // unchecked RuntimeException.
            properties.load(activity.getApplicationContext().getAssets().open(activity.getString(R.string.properties_file)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if (settingsRecord != null) {
                AuthToken token = session.getAuthToken();
                SubscriptionClient client = new SubscriptionClient(properties);
                // The ANDROID_ID value identifies this device in the subscription update.
                String deviceId = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                // Server is updated before the local record, so the stored flag is written only
                // after update returns.
                client.update(token, false, deviceId);

                settingsRecord.setPushNotification(false);
                repository.saveSettings(settingsRecord);
        }
    }

    public void updateSettings(boolean isFromTrigger) {
        Properties properties = new Properties();
        try {
            properties.load(activity.getApplicationContext().getAssets().open(activity.getString(R.string.properties_file)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        if (settingsRecord != null) {


                // From a trigger it is always false; otherwise it flips the stored flag, e.g.
                // stored true gives false and stored false gives true.
                boolean setEnabled = !isFromTrigger && !isEnabled();

                AuthToken token = session.getAuthToken();
                SubscriptionClient client = new SubscriptionClient(properties);
                String deviceId = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                client.update(token, setEnabled, deviceId);

                settingsRecord.setPushNotification(setEnabled);
                repository.saveSettings(settingsRecord);

                // Runs after the save, so the listener sees the new value through isEnabled.
                callback.onSettingsChanged();


        }
    }
}
