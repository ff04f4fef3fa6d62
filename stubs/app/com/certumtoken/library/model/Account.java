// Stand-in for the token library's Account (the maker's own library, not published), written from
// how activation.ActivationProcess builds it from the activation server's reply.
package com.certumtoken.library.model;

import app.otp.HashAlgorithm;
import app.otp.OtpDigits;

public class Account extends OtpAccount {
    private final AccountIssuer issuer;

    public Account(String id, String secret, String name, HashAlgorithm algorithm, OtpDigits digits, AccountIssuer issuer, long period, long timeOffset) {
        super(id, secret, name, algorithm, digits, period, timeOffset);
        this.issuer = issuer;
    }

    public AccountIssuer getIssuer() {
        return issuer;
    }
}
