/*
 * Failure reasons reported to ImageCallback.onError, covering transport, timeout and parsing
 * faults and server-side image rule errors.
 */
package app.image;

public enum ImageErrorCode {
    ACCESS_DENIED,
    INCORRECT_PIN,
    REQUEST_TIMEOUT,
    INTERNAL_ERROR,
    CONNECTION_ERROR,
    NOT_ATTACHED_ACTIVITY_ERROR,

    REACHED_MAX_NUMBER_OF_FAKSYMILES,
    CANNOT_FIND_IMAGE_WITH_ID,
    IMAGE_IS_ALREADY_DEFAULT,
    DEFAULT_IMAGE_DOESNT_EXISTS,
    IMAGE_TOO_LARGE
}
