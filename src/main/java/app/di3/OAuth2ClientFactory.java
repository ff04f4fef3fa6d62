/*
 * Builds the token client through NetworkModule.provideOAuth2Client. It feeds the client an HTTP
 * client, a serializer and a Properties set, taken from three providers when get() runs.
 */
package app.di3;

import java.util.Properties;

import javax.inject.Provider;

import app.di.Preconditions;
import app.auth.TokenClient;
import app.serialization.Serializer;
import okhttp3.OkHttpClient;

public final class OAuth2ClientFactory implements Provider<TokenClient> {
    private final NetworkModule module;

    private final Provider<OkHttpClient> clientProvider;

    private final Provider<Serializer> serializerProvider;

    private final Provider<Properties> propertiesProvider;

    public OAuth2ClientFactory(NetworkModule module, Provider<OkHttpClient> clientProvider,
                               Provider<Serializer> serializerProvider, Provider<Properties> propertiesProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.serializerProvider = serializerProvider;
        this.propertiesProvider = propertiesProvider;
    }

    @Override
    public TokenClient get() {
        // Providers are called in the order client, serializer, properties. The properties
        // provider is expected to supply the PROPERTIES_OAUTH2 set that the module method is
        // annotated with.
        return create(module, clientProvider.get(), serializerProvider.get(), propertiesProvider.get());
    }

    /**
     * Returns the client itself, not a factory; the module makes a new TokenClient on each call.
     */
    public static TokenClient create(NetworkModule module, OkHttpClient client, Serializer serializer, Properties properties) {
        return Preconditions.checkNonNullReturn(module.provideOAuth2Client(client, serializer, properties));
    }
}
