// Stand-in for the token library's TokenAccount (the maker's own library, not published), written from
// how this app calls it: an OTP account read from a token (QR code), with the issuer it names.
package com.certumtoken.library.model;

import app.otp.HashAlgorithm;
import app.otp.OtpDigits;

public class TokenAccount extends OtpAccount {
    private final String issuer;
    private final TokenSource source;

    public TokenAccount(String label, String issuer, String secret, HashAlgorithm algorithm, OtpDigits digits, TokenSource source, long period, long timeOffset) {
        super(label, secret, label, algorithm, digits, period, timeOffset);
        this.issuer = issuer;
        this.source = source;
    }

    public String getIssuer() {
        return issuer;
    }

    public TokenSource getSource() {
        return source;
    }
}
