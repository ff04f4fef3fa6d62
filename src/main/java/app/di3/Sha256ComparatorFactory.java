/*
 * Turns a MessageDigest into a DigestComparator through CryptoModule; DigestComparator is the type
 * the file copiers in this package take.
 */
package app.di3;

import java.security.MessageDigest;

import javax.inject.Provider;

import app.di.Preconditions;
import digest.DigestComparator;

/**
 * Provider for DigestComparator. It asks CryptoModule for a comparator built on the digest
 * supplied by messageDigestProvider.
 */
public final class Sha256ComparatorFactory implements Provider<DigestComparator> {
    private final CryptoModule module;

    private final Provider<MessageDigest> messageDigestProvider;

    public Sha256ComparatorFactory(CryptoModule module, Provider<MessageDigest> messageDigestProvider) {
        this.module = module;
        this.messageDigestProvider = messageDigestProvider;
    }

    @Override
    public DigestComparator get() {
        // Each get() fetches a digest from messageDigestProvider before building the comparator,
        // so whether comparators share one MessageDigest depends on that provider.
        return provideSha256Comparator(module, messageDigestProvider.get());
    }

    /**
     * Static form callers use without a factory; the comparator from createSha256Comparator passes
     * through Preconditions.checkNonNullReturn.
     */
    public static DigestComparator provideSha256Comparator(CryptoModule module, MessageDigest messageDigest) {
        return Preconditions.checkNonNullReturn(module.createSha256Comparator(messageDigest));
    }
}
