package com.fenteto.certum.utils.security;

/**
 * Persistence for the biometric lock state; BiometricLockManager works without one and then keeps
 * the state only in memory.
 */
public interface StateStore {
    /**
     * Get current state of lock
     *
     * @return value of current lock state
     */
    LockState getState();

    /**
     * Set state information
     *
     * @param state state information
     */
    void setState(LockState state);
}
