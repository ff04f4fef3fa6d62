/*
 * Builds the SignatureFormatService client through NetworkModule.provideSfsClient from an HTTP
 * client, a serializer and a Properties set, taken from providers when get() runs. Both store
 * factories in this package take this service as an input.
 */
package app.di3;

import java.util.Properties;

import javax.inject.Provider;

import app.di.Preconditions;
import app.serialization.Serializer;
import com.fenteto.certum.network.sfs.SignatureFormatService;
import okhttp3.OkHttpClient;

public final class SfsClientFactory implements Provider<SignatureFormatService> {
    private final NetworkModule module;

    private final Provider<OkHttpClient> clientProvider;

    private final Provider<Serializer> serializerProvider;

    private final Provider<Properties> propertiesProvider;

    public SfsClientFactory(NetworkModule module, Provider<OkHttpClient> clientProvider,
                            Provider<Serializer> serializerProvider, Provider<Properties> propertiesProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.serializerProvider = serializerProvider;
        this.propertiesProvider = propertiesProvider;
    }

    @Override
    public SignatureFormatService get() {
        // The properties provider is expected to yield the PROPERTIES_SFS set. Providers are
        // called in the order client, serializer, properties on every call.
        return create(module, clientProvider.get(), serializerProvider.get(), propertiesProvider.get());
    }

    /**
     * Returns the service itself, not a factory; the module builds a new instance per call.
     */
    public static SignatureFormatService create(NetworkModule module, OkHttpClient client, Serializer serializer, Properties properties) {
        return Preconditions.checkNonNullReturn(module.provideSfsClient(client, serializer, properties));
    }
}
