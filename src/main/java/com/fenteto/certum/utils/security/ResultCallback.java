package com.fenteto.certum.utils.security;

/**
 * Generic callback interface for result
 */
public interface ResultCallback {
    /**
     * Called when certain action completed with a result.
     *
     * @param result The result of the operation.
     */
    void onResult(boolean result);
}
