/*
 * Produces time-based one-time codes from a raw key. generateOtp turns the current time plus
 * timeOffset into a step counter and HMACs it as 8 big-endian bytes. It then truncates the hash to
 * a 31-bit number and keeps its last 6 or 8 decimal digits. getTimeRemaining uses the same shifted
 * clock, so setTimeOffset moves both.
 */
package app.otp;

import com.certumtoken.library.utils.otp.OtpGenerationException;

import org.apache.commons.codec.binary.Hex;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TotpGenerator {
    private final byte[] key;
    private final HashAlgorithm algorithm;
    private final long timeStep;
    private OtpDigits digits;
    private long timeOffset;

    public TotpGenerator(byte[] key, HashAlgorithm algorithm, OtpDigits digits, long timeStep, long timeOffset) {
        this.key = key;
        this.algorithm = algorithm;
        this.digits = digits;
        this.timeStep = timeStep;
        this.timeOffset = timeOffset;
    }

    private String macAlgorithmName(HashAlgorithm algorithm) {
        return "Hmac" + algorithm.toString();
    }

    private int dynamicTruncate(byte[] bytes) {
        // The low four bits of the last hash byte choose where four bytes are read; a last byte of
        // 0x5A gives offset 10 and bytes 10 to 13. Masking the first byte with 0x7F keeps the
        // result non-negative.
        int offset = bytes[bytes.length - 1] & 0xF;
        int extractedValue = (bytes[offset] & 0x7F) << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 3] & 0xFF);

        return extractedValue;
    }

    private byte[] hmac(byte[] time) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance(macAlgorithmName(this.algorithm));

        mac.init(new SecretKeySpec(this.key, "RAW"));

        return mac.doFinal(time);
    }

    private String formatCode(byte[] hash) {
        String code;

        switch (this.digits) {
            case EIGHT:
                code = padLeft('0', 8, Integer.toString(dynamicTruncate(hash) % 100_000_000));
                break;
            default:
                // The modulo keeps the last six digits and padLeft restores leading zeros, so 4821
                // becomes 004821; any digits value other than EIGHT lands here.
                code = padLeft('0', 6, Integer.toString(dynamicTruncate(hash) % 1_000_000));
        }

        return code;
    }

    private String counterHex() {
        // At 1,000,000,000 seconds with step 30, the counter is 33333333, hex 1fca055, padded to
        // 0000000001fca055, so decodeHex yields exactly 8 bytes.
        long counter = (System.currentTimeMillis() / 1000L + this.timeOffset) / this.timeStep;
        String counterHex = padLeft('0', 16, Long.toHexString(counter));

        return counterHex;
    }

    private String generateCode() throws OtpGenerationException {
        byte[] counterBytes;

        try {
            counterBytes = Hex.decodeHex(counterHex().toCharArray());
        } catch (Exception e) {
            throw new OtpGenerationException(e);
        }

        byte[] hash;

        try {
            hash = hmac(counterBytes);
        } catch (Exception e) {
            throw new OtpGenerationException(e);
        }

        return formatCode(hash);
    }

    private long computeTimeRemaining() {
        long timeElapsed = (System.currentTimeMillis() / 1000L + this.timeOffset);

        // The result runs from 1 to timeStep; at 1,000,000,000 seconds with step 30 the remainder
        // is 10, leaving 20 seconds.
        return this.timeStep - (timeElapsed % this.timeStep);
    }

    private String padLeft(char paddingChar, int length, String value) {
        String result = value;

        while (result.length() < length) {
            result = paddingChar + result;
        }

        return result;
    }

    public String generateOtp() throws OtpGenerationException {
        return generateCode();
    }

    public long getTimeRemaining() {
        return computeTimeRemaining();
    }

    public void setTimeOffset(long offset) {
        this.timeOffset = offset;
    }
}
