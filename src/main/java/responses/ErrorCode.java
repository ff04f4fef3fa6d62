/*
 * Lists the registration service's errors, each with the dotted label the service sends, kept in
 * the public label field so a response's text can be matched to a constant.
 */
package responses;

/**
 * Error labels sent by the e-Delivery registration service.
 */
public enum ErrorCode {
    WRONG_DATA("wrong.data"),
    FORM_DATA_INCORRECT("form.data.incorrect"),
    USER_VERIFICATION_NOT_FOUND("user.verification.not.found"),
    USER_BLOCKED("user.blocked"),
    USER_APPLICATION_ERROR("user.application.error"),
    INTERNAL_SERVER_ERROR("internal.server.error");

    public final String label;

    ErrorCode(String label) {
        this.label = label;
    }
}
