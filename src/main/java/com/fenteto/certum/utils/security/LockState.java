package com.fenteto.certum.utils.security;

/**
 * Contains information about biometric lock state. It might be turned off (default), active
 * or active with forced biometric.
 */
public enum LockState {
    // Biometric lock is turned off.
    TurnedOff,
    // Biometric lock is turned on.
    Active,
    // Biometric lock is turned on with forced biometric.
    ActiveWithForcedBiometric;

    /**
     * Any unknown stored value, including 0, maps to TurnedOff.
     */
    static LockState getInstance(int value) {
        switch (value) {
            case 1:
                return LockState.Active;
            case 2:
                return LockState.ActiveWithForcedBiometric;
            default:
                return LockState.TurnedOff;
        }
    }

    /**
     * Inverse of getInstance; these numbers are what gets persisted, so changing them alters the
     * meaning of stored state.
     */
    public int getInt() {
        switch (this) {
            case Active:
                return 1;
            case ActiveWithForcedBiometric:
                return 2;
            default:
                return 0;
        }
    }
}
