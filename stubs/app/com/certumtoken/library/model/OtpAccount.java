// Stand-in for the token library's OtpAccount (the maker's own library, not published), written from
// how this app calls it: an account that yields RFC 6238 one-time codes for its secret.
package com.certumtoken.library.model;

import app.otp.HashAlgorithm;
import app.otp.OtpDigits;
import app.otp.TotpGenerator;

import com.certumtoken.library.utils.otp.OtpGenerationException;

import org.apache.commons.codec.binary.Base32;

public class OtpAccount {
    private final String id;
    private final String name;
    private final String secret;
    private final HashAlgorithm algorithm;
    private final OtpDigits digits;
    private final long period;
    private long timeOffset;

    /**
     * secret is Base32 text; timeOffset is added in seconds to the device clock.
     */
    public OtpAccount(String id, String secret, String name, HashAlgorithm algorithm, OtpDigits digits, long period, long timeOffset) {
        this.id = id;
        this.secret = secret;
        this.name = name;
        this.algorithm = algorithm;
        this.digits = digits;
        this.period = period;
        this.timeOffset = timeOffset;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPeriod() {
        return period;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    private TotpGenerator generator() {
        return new TotpGenerator(new Base32().decode(secret), algorithm, digits, period, timeOffset);
    }

    public String generateOtp() throws OtpGenerationException {
        return generator().generateOtp();
    }

    public long getRemainingSeconds() {
        return generator().getTimeRemaining();
    }
}
