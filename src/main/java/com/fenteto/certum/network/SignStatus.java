package com.fenteto.certum.network;

/**
 * Task states reported by the signing, image, activation and audit services; clients compare
 * {@link #getValue()} with the status text of a task.
 */
public enum SignStatus {
    DONE("done"),
    PENDING("pending"),
    FAILED("failed");

    private final String value;

    SignStatus(String value) {
        this.value = value;
    }

    /**
     * This is the lowercase text the services send; compare with it, not with name().
     */
    public String getValue() {
        return value;
    }
}
