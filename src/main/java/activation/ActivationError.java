/*
 * Reasons an account activation can fail, reported through the activation callback.
 */
package activation;

public enum ActivationError {
    BAD_REQUEST, REQUEST_TIMEOUT, INTERNAL_ERROR
}
