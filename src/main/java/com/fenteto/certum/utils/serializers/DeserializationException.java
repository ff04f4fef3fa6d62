package com.fenteto.certum.utils.serializers;

/**
 * Signals that object cannot be deserialized.
 */
public class DeserializationException extends Exception {
    /**
     * Constructs {@code DeserializationException} with specified detail message.
     *
     * @param message the message.
     */
    DeserializationException(String message) {
        // Package-private, so only serializers in this package can raise it.
        super(message);
    }
}
