/*
 * Six named error kinds; declaration order fixes each constant's ordinal.
 */
package api;

public enum ErrorCode {
	ACCESS_DENIED, INCORRECT_PIN, REQUEST_TIMEOUT, INTERNAL_ERROR, CONNECTION_ERROR, NOT_ATTACHED_ACTIVITY_ERROR
}
