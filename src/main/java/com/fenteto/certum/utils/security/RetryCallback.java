package com.fenteto.certum.utils.security;

/**
 * Callback interface for authentication retry during biometric authentication failure
 */
public interface RetryCallback {
    /**
     * Called from the error dialog's try again button.
     */
    void onRetry();
}
