/*
 * Loads nine Properties sets from the app's assets once, when the module is constructed, and
 * serves each under its own name qualifier. Each provider returns the same field object, so the
 * sets are shared and any change one consumer makes is seen by all the others. The Context is used
 * only to reach the asset manager.
 */
package app.di3;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class PropertiesModule {
    /**
     * These start empty and are filled by the constructor; nothing reassigns them afterwards.
     */
    private Properties authProperties = new Properties();
    private Properties scsProperties = new Properties();
    private Properties sfsProperties = new Properties();
    private Properties webNotariusProperties = new Properties();
    private Properties oAuth2Properties = new Properties();
    private Properties urlProperties = new Properties();
    private Properties auditProperties = new Properties();
    private Properties erdProperties = new Properties();
    private Properties keycloakProperties = new Properties();

    @Inject
    public PropertiesModule(Context context) {
        // Assets load in this fixed order. The first missing or unreadable file throws, so
        // construction fails and no module ever exists with only part of its sets loaded.
        try {
            authProperties.load(loadAsset("auth.properties", context));
            scsProperties.load(loadAsset("scs.properties", context));
            sfsProperties.load(loadAsset("sfs.properties", context));
            webNotariusProperties.load(loadAsset("webnotarius.properties", context));
            oAuth2Properties.load(loadAsset("oAuth2.properties", context));
            urlProperties.load(loadAsset("url.properties", context));
            auditProperties.load(loadAsset("audit.properties", context));
            erdProperties.load(loadAsset("erd.properties", context));
            keycloakProperties.load(loadAsset("keycloak.properties", context));
        } catch (IOException ex) {
            // The IOException is rethrown unchecked, with the original kept as the cause, so the
            // constructor need not declare it.
            throw new RuntimeException(ex);
        }

    }

    /**
     * Opens the asset by its path relative to the assets root, through the context's AssetManager;
     * a name with no matching asset throws IOException.
     */
    private InputStream loadAsset(String assetName, Context context) throws IOException {
        return context.getAssets().open(assetName);
    }

    @Provides
    @Singleton
    @Named("PROPERTIES_AUDIT")
    public Properties provideAuditProperties() {
        return auditProperties;
    }

    @Provides
    @Singleton
    @Named("PROPERTIES_ERD")
    public Properties provideErdProperties() {
        return erdProperties;
    }

    @Provides
    @Singleton
    @Named("PROPERTIES_KEYCLOAK")
    public Properties provideKeycloakProperties() {
        return keycloakProperties;
    }

    @Provides
    @Singleton
    @Named("PROPERTIES_OAUTH2")
    public Properties provideOAuth2Properties() {
        return oAuth2Properties;
    }

    @Provides
    @Singleton
    @Named("PROPERTIES_SCS")
    public Properties provideScsProperties() {
        return scsProperties;
    }

    @Provides
    @Singleton
    @Named("PROPERTIES_SFS")
    public Properties provideSfsProperties() {
        return sfsProperties;
    }

    /**
     * The qualifier is PROPERTIES_URLS, plural, while the asset it serves is url.properties.
     */
    @Provides
    @Singleton
    @Named("PROPERTIES_URLS")
    public Properties provideUrlProperties() {
        return urlProperties;
    }

    @Provides
    @Singleton
    @Named("PROPERTIES_WEBNOTARIUS")
    public Properties provideWebNotariusProperties() {
        return webNotariusProperties;
    }

    /**
     * Consumed by the auth service provider in NetworkModule under the PROPERTIES_AUTH name.
     */
    @Provides
    @Singleton
    @Named("PROPERTIES_AUTH")
    public Properties provideAuthProperties() {
        return authProperties;
    }
}
