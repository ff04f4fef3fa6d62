/*
 * Checked exception that carries a SignErrorType, so code that catches it can read which signing
 * error occurred through getError.
 */
package com.fenteto.certum.network.sfs.exceptions;

import com.fenteto.certum.network.sfs.SignErrorType;

public class SignatureFormatServiceException extends Exception {

    private final SignErrorType error;

    public SignatureFormatServiceException(SignErrorType error) {
        this.error = error;
    }

    public SignErrorType getError() {
        return error;
    }
}
