// Stand-in for the token library's OtpGenerationException (the maker's own library, not published):
// thrown by app.otp.TotpGenerator when a code cannot be computed.
package com.certumtoken.library.utils.otp;

public class OtpGenerationException extends Exception {
    public OtpGenerationException(Throwable cause) {
        super(cause);
    }
}
