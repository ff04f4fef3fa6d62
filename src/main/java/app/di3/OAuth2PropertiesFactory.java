/*
 * Supplies the OAuth2 Properties that PropertiesModule loads from oAuth2.properties, the set the
 * token client is built with.
 */
package app.di3;

import java.util.Properties;

import javax.inject.Provider;

import app.di.Preconditions;

public final class OAuth2PropertiesFactory implements Provider<Properties> {
    private final PropertiesModule module;

    public OAuth2PropertiesFactory(PropertiesModule module) {
        this.module = module;
    }

    @Override
    public Properties get() {
        return provideOAuth2Properties(this.module);
    }

    public static OAuth2PropertiesFactory create(PropertiesModule module) {
        return new OAuth2PropertiesFactory(module);
    }

    /**
     * Returns the module's shared Properties object, so edits made by any caller are visible to
     * every other caller.
     */
    public static Properties provideOAuth2Properties(PropertiesModule instance) {
        return Preconditions.checkNonNullReturn(instance.provideOAuth2Properties());
    }
}
