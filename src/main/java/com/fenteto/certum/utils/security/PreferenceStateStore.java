/*
 * Stores the LockState in preferences as its integer value under one fixed key, and converts it
 * back when reading.
 */
package com.fenteto.certum.utils.security;

import android.content.Context;

/**
 * Preferences based storage for the biometric lock state.
 */
public class PreferenceStateStore implements StateStore {
    private final String prefKey = "SS_USR_PREF_S_STATE";
    private final storage.ActivationContext preferences;

    public PreferenceStateStore(Context context) {
        this.preferences = new storage.ActivationContext(context);
    }

    @Override
    public LockState getState() {
        final int defValue = LockState.TurnedOff.getInt();
        // A missing value reads as 0, and any unrecognized integer also maps to TurnedOff through
        // LockState.getInstance.
        return LockState.getInstance(preferences.get(prefKey, defValue, Integer.class));
    }

    @Override
    public void setState(LockState state) {
        preferences.put(prefKey, state.getInt());
    }
}
