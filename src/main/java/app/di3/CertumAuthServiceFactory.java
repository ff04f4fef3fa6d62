/*
 * Builds the auth service through NetworkModule.provideCertumAuthService from an HTTP client and a
 * Properties set. Each of these is pulled from its provider when get() runs.
 */
package app.di3;

import java.util.Properties;

import javax.inject.Provider;

import app.di.Preconditions;
import okhttp3.OkHttpClient;
import auth.AuthService;

public final class CertumAuthServiceFactory implements Provider<AuthService> {
    private final NetworkModule module;

    private final Provider<OkHttpClient> clientProvider;

    private final Provider<Properties> propertiesProvider;

    public CertumAuthServiceFactory(NetworkModule module, Provider<OkHttpClient> clientProvider,
                                    Provider<Properties> propertiesProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.propertiesProvider = propertiesProvider;
    }

    @Override
    public AuthService get() {
        // Each call fetches a client and properties anew, and the module builds a new service
        // every time, so repeated get() calls yield separate services.
        return create(module, clientProvider.get(), propertiesProvider.get());
    }

    /**
     * Here create returns the service itself rather than a factory, unlike the create methods of
     * several sibling factories.
     */
    public static AuthService create(NetworkModule module, OkHttpClient client, Properties properties) {
        return Preconditions.checkNonNullReturn(module.provideCertumAuthService(client, properties));
    }
}
