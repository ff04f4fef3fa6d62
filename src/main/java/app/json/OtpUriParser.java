/*
 * Turns an otpauth URI into a TotpToken marked as coming from a QR code. parse forwards to
 * parseUri, which checks the scheme and takes the account name from the first path segment. It
 * then requires a secret and reads the optional issuer, algorithm, digits, period and currentTime
 * parameters, using defaults for those that are missing. Each invalid part raises a
 * DeserializationException whose message names that part. One parser instance is created lazily
 * and shared.
 */
package app.json;

import android.net.Uri;

import app.otp.HashAlgorithm;
import app.otp.OtpDigits;

import com.certumtoken.library.model.TokenSource;
import com.certumtoken.library.model.TotpToken;
import com.certumtoken.library.utils.serializer.DeserializationException;

import org.apache.commons.codec.binary.Base32;

import java.util.List;

public class OtpUriParser {
    private static OtpUriParser instance = null;

    private OtpUriParser() {
    }

    private TotpToken parseUri(String url) throws DeserializationException {
        Uri uri = Uri.parse(url);

        if (uri == null) {
            throw new DeserializationException("Invalid URI");
        }

        if (uri.getScheme() == null || !uri.getScheme().equals("otpauth")) {
            throw new DeserializationException("Invalid URI protocol");
        }

        List<String> pathSegments = uri.getPathSegments();

        if (pathSegments.size() < 1) {
            throw new DeserializationException("Invalid TOTP URI");
        }

        String label = parseLabel(pathSegments.get(0));
        String secret = uri.getQueryParameter("secret");

        if (secret == null) {
            throw new DeserializationException("Missing query parameter: secret");
        }

        // The secret must Base32-decode to something non-empty, but the token keeps the undecoded
        // text.
        if (secret.length() < 1 || new String(new Base32().decode(secret)).isEmpty()) {
            throw new DeserializationException("Invalid query parameter: secret");
        }

        String issuer = uri.getQueryParameter("issuer");

        // The issuer comes only from the query; the part of the label before the colon is
        // discarded.
        if (issuer == null) {
            issuer = "";
        }

        String algorithmQueryValue = uri.getQueryParameter("algorithm");
        HashAlgorithm algorithm = algorithmQueryValue == null ? TotpToken.DEFAULT_ALGORITHM : parseAlgorithm(algorithmQueryValue);

        String digitsQueryValue = uri.getQueryParameter("digits");
        OtpDigits digits = digitsQueryValue == null ? TotpToken.DEFAULT_DIGITS : parseDigits(digitsQueryValue);

        String periodQueryValue = uri.getQueryParameter("period");
        // The period defaults to 30 and currentTime to 0 when their parameters are absent.
        long period = 30;

        if (periodQueryValue != null) {
            period = parsePeriod(periodQueryValue);
        }

        String currentTimeQueryValue = uri.getQueryParameter("currentTime");
        long currentTime = 0;

        if (currentTimeQueryValue != null) {
            currentTime = parseCurrentTime(currentTimeQueryValue);
        }

        return new TotpToken(label, issuer, secret, algorithm, digits, TokenSource.QR_CODE, period, currentTime);
    }

    public static OtpUriParser getInstance() {
        if (instance == null) {
            instance = new OtpUriParser();
        }

        return instance;
    }

    private HashAlgorithm parseAlgorithm(String algorithm) throws DeserializationException {
        try {
            // valueOf matches the constant name exactly, so SHA256 is accepted but sha256 fails.
            return HashAlgorithm.valueOf(algorithm);
        } catch (IllegalArgumentException e) {
            throw new DeserializationException("Invalid query parameter: algorithm");
        }
    }

    private OtpDigits parseDigits(String digits) throws DeserializationException {
        try {
            // Integer.parseInt throws NumberFormatException, a subclass of
            // IllegalArgumentException, so text that is not a number reaches the same throw as any
            // count other than 6 or 8.
            int digitsCount = Integer.parseInt(digits);

            if (digitsCount == 6) {
                return OtpDigits.SIX;
            }

            if (digitsCount == 8) {
                return OtpDigits.EIGHT;
            }
        } catch (IllegalArgumentException e) {
        }

        throw new DeserializationException("Invalid query parameter: digits");
    }

    private String parseLabel(String label) throws DeserializationException {
        // split drops trailing empty parts, so Example:alice and :alice both give alice, while
        // alice, Example: and a:b:c all fail the two-part check.
        String[] labelParts = label.split(":");

        if (labelParts.length != 2) {
            throw new DeserializationException("Invalid TOTP label");
        }

        return labelParts[1];
    }

    private long parsePeriod(String period) throws DeserializationException {
        try {
            // As in parseCurrentTime, zero, negative values and non-numbers all end in the throw
            // below.
            long periodValue = Long.parseLong(period);

            if (periodValue > 0) {
                return periodValue;
            }
        } catch (IllegalArgumentException e) {
        }

        throw new DeserializationException("Invalid query parameter: period");
    }

    private long parseCurrentTime(String currentTime) throws DeserializationException {
        try {
            long currentTimeValue = Long.parseLong(currentTime);

            if (currentTimeValue > 0) {
                return currentTimeValue;
            }
        } catch (IllegalArgumentException e) {
        }

        throw new DeserializationException("Invalid query parameter: currentTime");
    }

    public TotpToken parse(String url) throws DeserializationException {
        return parseUri(url);
    }
}
