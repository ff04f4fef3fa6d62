/*
 * Supplies the SCS Properties that PropertiesModule loads from scs.properties, used to configure
 * the certificate API client.
 */
package app.di3;

import java.util.Properties;

import javax.inject.Provider;

import app.di.Preconditions;

public final class ScsPropertiesFactory implements Provider<Properties> {
    private final PropertiesModule module;

    public ScsPropertiesFactory(PropertiesModule module) {
        this.module = module;
    }

    @Override
    public Properties get() {
        return provideScsProperties(this.module);
    }

    public static ScsPropertiesFactory create(PropertiesModule module) {
        return new ScsPropertiesFactory(module);
    }

    /**
     * Returns the module's shared Properties object rather than a copy, so every caller sees the
     * same mutable set.
     */
    public static Properties provideScsProperties(PropertiesModule instance) {
        return Preconditions.checkNonNullReturn(instance.provideScsProperties());
    }
}
