package app.di3;

import java.security.MessageDigest;

import javax.inject.Provider;

import app.di.Preconditions;
import digest.DigestComparator;

/**
 * Provider for DigestComparator. It asks DigestProvider for a comparator built on the digest
 * supplied by messageDigestProvider.
 */
public final class Sha256ComparatorFactory implements Provider<DigestComparator> {
    private final DigestProvider digestProvider;

    private final Provider<MessageDigest> messageDigestProvider;

    public Sha256ComparatorFactory(DigestProvider digestProvider, Provider<MessageDigest> messageDigestProvider) {
        this.digestProvider = digestProvider;
        this.messageDigestProvider = messageDigestProvider;
    }

    @Override
    public DigestComparator get() {
        // A digest is fetched from the provider on each call and passed to the comparator it
        // creates.
        return provideSha256Comparator(digestProvider, messageDigestProvider.get());
    }

    public static DigestComparator provideSha256Comparator(DigestProvider digestProvider, MessageDigest messageDigest) {
        return Preconditions.checkNonNullReturn(digestProvider.createSha256Comparator(messageDigest));
    }
}
