/*
 * Dagger module that provides a SHA-256 MessageDigest under a name qualifier and a
 * DigestComparator built on that digest.
 */
package app.di3;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;

import digest.DigestComparator;

/**
 * Supplies SHA-256 digests and the comparator that checks two files by their digests.
 */
@Module
public class CryptoModule {

    /**
     * Unscoped, so each injection gets a fresh MessageDigest, which matters because an instance
     * keeps state between update calls.
     */
    @Provides
    @Named("MESSAGE_DIGEST_SHA256")
    public MessageDigest getMessageDigest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Provides
    public DigestComparator createSha256Comparator(@Named("MESSAGE_DIGEST_SHA256") MessageDigest messageDigest) {
        return new DigestComparator(messageDigest);
    }
}
