package com.fenteto.certum.utils.security;

/**
 * Generic callback interface for success
 */
public interface SuccessCallback {
    /**
     * Called when certain action completed successfully.
     */
    void onSuccess();
}
