package app.di3;

import java.security.MessageDigest;

import javax.inject.Provider;

import app.di.Preconditions;

/**
 * Provider for MessageDigest, which delegates to CryptoModule.getMessageDigest.
 */
public final class MessageDigestFactory implements Provider<MessageDigest> {
    private final CryptoModule digestProvider;

    public MessageDigestFactory(CryptoModule digestProvider) {
        this.digestProvider = digestProvider;
    }

    @Override
    public MessageDigest get() {
        return provideMessageDigest(digestProvider);
    }

    /**
     * A null digest from the provider fails here rather than at the point of use.
     */
    public static MessageDigest provideMessageDigest(CryptoModule digestProvider) {
        return Preconditions.checkNonNullReturn(digestProvider.getMessageDigest());
    }
}
