/*
 * Supplies the auth Properties that PropertiesModule loads from auth.properties, the set the
 * network module uses to build the auth service.
 */
package app.di3;

import java.util.Properties;

import javax.inject.Provider;

import app.di.Preconditions;

public final class AuthPropertiesFactory implements Provider<Properties> {
    private final PropertiesModule module;

    public AuthPropertiesFactory(PropertiesModule module) {
        this.module = module;
    }

    @Override
    public Properties get() {
        return provideAuthProperties(this.module);
    }

    public static AuthPropertiesFactory create(PropertiesModule module) {
        return new AuthPropertiesFactory(module);
    }

    /**
     * Returns the module's own Properties object rather than a copy, so every caller sees the same
     * mutable instance.
     */
    public static Properties provideAuthProperties(PropertiesModule instance) {
        return Preconditions.checkNonNullReturn(instance.provideAuthProperties());
    }
}
