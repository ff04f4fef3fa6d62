/*
 * Supplies the user session by delegating to AccountModule.provideUserSession; because that module
 * caches the session in a field, every get() through one module returns the same object.
 */
package app.di3;

import javax.inject.Provider;

import app.di.Preconditions;
import com.fenteto.certum.models.UserSession;

public final class AccountFactory implements Provider<UserSession> {
    private final AccountModule module;

    public AccountFactory(AccountModule module) {
        this.module = module;
    }

    @Override
    public UserSession get() {
        return provideUserSession(this.module);
    }

    public static AccountFactory create(AccountModule module) {
        return new AccountFactory(module);
    }

    /**
     * Static form for callers without a factory instance; the module's session is passed through
     * Preconditions.checkNonNullReturn before being returned.
     */
    public static UserSession provideUserSession(AccountModule instance) {
        return Preconditions.checkNonNullReturn(instance.provideUserSession());
    }
}
