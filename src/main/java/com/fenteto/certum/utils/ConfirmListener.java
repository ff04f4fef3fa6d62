package com.fenteto.certum.utils;

/**
 * Told whether a page or prompt was accepted (onAccept) or turned down (onReject).
 */
public interface ConfirmListener {
    void onAccept();
    void onReject();
}
