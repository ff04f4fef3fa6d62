/*
 * Supplies the SFS Properties that PropertiesModule loads from sfs.properties, the set the
 * SignatureFormatService client is built with.
 */
package app.di3;

import java.util.Properties;

import javax.inject.Provider;

import app.di.Preconditions;

public final class SfsPropertiesFactory implements Provider<Properties> {
    private final PropertiesModule module;

    public SfsPropertiesFactory(PropertiesModule module) {
        this.module = module;
    }

    @Override
    public Properties get() {
        return provideSfsProperties(this.module);
    }

    public static SfsPropertiesFactory create(PropertiesModule module) {
        return new SfsPropertiesFactory(module);
    }

    /**
     * Returns the module's shared Properties field, so changes by any holder are seen by every
     * other holder.
     */
    public static Properties provideSfsProperties(PropertiesModule instance) {
        return Preconditions.checkNonNullReturn(instance.provideSfsProperties());
    }
}
