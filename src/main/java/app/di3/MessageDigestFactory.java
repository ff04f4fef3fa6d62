package app.di3;

import java.security.MessageDigest;

import javax.inject.Provider;

import app.di.Preconditions;

/**
 * Provider for MessageDigest, which delegates to CryptoModule.getMessageDigest.
 */
public final class MessageDigestFactory implements Provider<MessageDigest> {
    private final CryptoModule module;

    public MessageDigestFactory(CryptoModule module) {
        this.module = module;
    }

    @Override
    public MessageDigest get() {
        return provideMessageDigest(module);
    }

    /**
     * A null digest from the module fails here rather than at the point of use.
     */
    public static MessageDigest provideMessageDigest(CryptoModule module) {
        return Preconditions.checkNonNullReturn(module.getMessageDigest());
    }
}
