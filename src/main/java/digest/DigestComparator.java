/*
 * Hashes both arrays with one shared MessageDigest and compares the results with isEqual. The
 * method is synchronized because the digest object is reused across calls.
 */
package digest;

import java.security.MessageDigest;

/**
 * Compares two contents by their digests.
 */
public class DigestComparator {
    private final MessageDigest digest;

    public DigestComparator(MessageDigest digest) {
        this.digest = digest;
    }

    public synchronized boolean matches(byte[] first, byte[] second) {
        byte[] firstDigest = digest.digest(first);
        byte[] secondDigest = digest.digest(second);
        return MessageDigest.isEqual(firstDigest, secondDigest);
    }
}
