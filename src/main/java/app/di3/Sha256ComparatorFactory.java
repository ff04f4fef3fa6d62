package app.di3;

import java.security.MessageDigest;

import javax.inject.Provider;

import app.di.Preconditions;
import digest.DigestComparator;

/**
 * Provider for DigestComparator. It asks CryptoModule for a comparator built on the digest
 * supplied by messageCryptoModule.
 */
public final class Sha256ComparatorFactory implements Provider<DigestComparator> {
    private final CryptoModule digestProvider;

    private final Provider<MessageDigest> messageCryptoModule;

    public Sha256ComparatorFactory(CryptoModule digestProvider, Provider<MessageDigest> messageCryptoModule) {
        this.digestProvider = digestProvider;
        this.messageCryptoModule = messageCryptoModule;
    }

    @Override
    public DigestComparator get() {
        // A digest is fetched from the provider on each call and passed to the comparator it
        // creates.
        return provideSha256Comparator(digestProvider, messageCryptoModule.get());
    }

    public static DigestComparator provideSha256Comparator(CryptoModule digestProvider, MessageDigest messageDigest) {
        return Preconditions.checkNonNullReturn(digestProvider.createSha256Comparator(messageDigest));
    }
}
