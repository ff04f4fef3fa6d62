/*
 * Supplies the unqualified token refresher from NetworkModule.provideTokenRefresher, which is a
 * new DefaultTokenRefresher on each call. It is not the cached, name-qualified refresher.
 */
package app.di3;

import javax.inject.Provider;

import app.di.Preconditions;
import auth.AuthSessionManager;

public final class TokenServiceFactory implements Provider<AuthSessionManager> {
    private final NetworkModule module;

    public TokenServiceFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public AuthSessionManager get() {
        return create(module);
    }

    /**
     * Returns the refresher itself; create here does not make a factory.
     */
    public static AuthSessionManager create(NetworkModule module) {
        return Preconditions.checkNonNullReturn(module.provideTokenRefresher());
    }
}
