package com.fenteto.certum.utils.serializers;

/**
 * Signals that object cannot be serialized.
 */
public class SerializationException extends Exception {
}
