// Stand-in for the token library's TotpToken (the maker's own library, not published), written from
// how app.json.OtpUriParser builds it from an otpauth URI.
package com.certumtoken.library.model;

import app.otp.HashAlgorithm;
import app.otp.OtpDigits;

public class TotpToken extends TokenAccount {
    public static final HashAlgorithm DEFAULT_ALGORITHM = HashAlgorithm.SHA1;
    public static final OtpDigits DEFAULT_DIGITS = OtpDigits.SIX;

    /**
     * currentTime is the issuer's clock in seconds when the URI was made, 0 when none was given;
     * the token keeps the difference to the device clock.
     */
    public TotpToken(String label, String issuer, String secret, HashAlgorithm algorithm, OtpDigits digits, TokenSource source, long period, long currentTime) {
        super(label, issuer, secret, algorithm, digits, source, period,
                currentTime > 0 ? currentTime - System.currentTimeMillis() / 1000L : 0L);
    }
}
