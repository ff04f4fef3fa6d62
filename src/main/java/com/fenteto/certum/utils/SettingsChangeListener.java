/*
 * Toggles or disables push notifications for a user: it tells the server through
 * SubscriptionClient, with the device's ANDROID_ID, then stores the flag in the settings record.
 * Both methods do nothing past loading properties when the record is null; only updateSettings
 * calls the listener afterwards.
 */
package com.fenteto.certum.utils;

public interface SettingsChangeListener {

    void onSettingsChanged();

}
