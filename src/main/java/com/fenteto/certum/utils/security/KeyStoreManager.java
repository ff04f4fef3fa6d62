/*
 * Singleton that removes the key entry stored under a fixed alias in the Android KeyStore.
 * deleteKey loads the store and deletes the entry. Failures in either step are logged and
 * swallowed, so callers never see an exception. cleanupLegacyKey runs deleteKey only while a
 * preference flag is still true, which defaults to true, and then clears the flag.
 */
package com.fenteto.certum.utils.security;

import android.content.Context;
import android.util.Log;

import java.security.KeyStore;

/**
 * Helper class for KeyStore key removal.
 */
public final class KeyStoreManager {
    private static final KeyStoreManager INSTANCE = new KeyStoreManager();

    private final String keyAlias = "KS_MANAGER_ASYM_KEY";
    private final String ivKey = "KeyStoreIV";
    private final String cleanupFlagKey = "SS_TEMP_ONE_TIME_CLEANUP";

    private KeyStoreManager() {
    }

    public static KeyStoreManager getInstance() {
        return INSTANCE;
    }

    private KeyStore loadKeyStore() {
        try {
            final String type = "AndroidKeyStore";
            KeyStore keyStore = KeyStore.getInstance(type);
            // The AndroidKeyStore must be loaded, with a null parameter, before any entry can be
            // accessed.
            keyStore.load(null);
            return keyStore;
        } catch (Exception ex) {
            Log.d("KeyStoreManager", "Failed to create KeyStore!");
            return null;
        }
    }

    public void deleteKey() {
        KeyStore keyStore = loadKeyStore();

        if (keyStore == null) {
            return;
        }

        try {
            keyStore.deleteEntry(keyAlias);
        } catch (Exception ex) {
            Log.d("KeyStoreManager", "Failed to cleanup key!");
        }
    }

    public void cleanupLegacyKey(Context context) {
        storage.ActivationContext preferences = new storage.ActivationContext(context);
        // The flag reads true when it has never been stored, so the first call deletes the key and
        // writes false. Later calls do nothing until the preference is cleared.
        if (preferences.get(cleanupFlagKey, true, Boolean.class)) {
            deleteKey();
            preferences.put(cleanupFlagKey, false);
        }
    }

}
