/*
 * Builds the certificate API client through NetworkModule.provideScsClient from an HTTP client, a
 * serializer and a Properties set. Each is taken from its provider when get() runs.
 */
package app.di3;

import java.util.Properties;

import javax.inject.Provider;

import api.CertificateApiClient;
import app.di.Preconditions;
import app.serialization.Serializer;
import okhttp3.OkHttpClient;

public final class ScsClientFactory implements Provider<CertificateApiClient> {
    private final NetworkModule module;

    private final Provider<OkHttpClient> clientProvider;

    private final Provider<Serializer> serializerProvider;

    private final Provider<Properties> propertiesProvider;

    public ScsClientFactory(NetworkModule module, Provider<OkHttpClient> clientProvider,
                            Provider<Serializer> serializerProvider, Provider<Properties> propertiesProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.serializerProvider = serializerProvider;
        this.propertiesProvider = propertiesProvider;
    }

    @Override
    public CertificateApiClient get() {
        // The properties provider is expected to yield the PROPERTIES_SCS set; any other set would
        // configure the client from another asset's keys.
        return create(module, clientProvider.get(), serializerProvider.get(), propertiesProvider.get());
    }

    /**
     * Returns the client, not a factory. The module builds a new one per call, and with
     * OkHttpClientFactory as the client provider each also gets a new HTTP client.
     */
    public static CertificateApiClient create(NetworkModule module, OkHttpClient client, Serializer serializer, Properties properties) {
        return Preconditions.checkNonNullReturn(module.provideScsClient(client, serializer, properties));
    }
}
