/*
 * Failure kinds reported by signing. Most are mapped from server error codes; CONNECTED_ERROR
 * comes from a failed upload.
 */
package com.fenteto.certum.network.sfs;

public enum SignErrorType {

    BAD_FILE,
    BAD_CERTIFICATE,
    FILE_PROTECTED,
    BAD_CARD,
    BAD_IDENTITY,
    BAD_PIN,
    LOCKED_PIN,
    EMPTY_PIN,
    CARD_EXPIRED,
    ACCESS_DENIED,
    INTERNAL_ERROR,
    CONNECTED_ERROR
}
