/*
 * Supplies the HTTP client through NetworkModule.provideOkHttpClient, using a Context from
 * contextProvider to reach the bundled CA certificates.
 */
package app.di3;

import android.content.Context;

import javax.inject.Provider;

import app.di.Preconditions;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Provider<OkHttpClient> {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    public OkHttpClientFactory(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public OkHttpClient get() {
        // Each call builds a brand-new client and reloads the keystore, so callers that need one
        // shared client must keep the result themselves.
        return create(module, contextProvider.get());
    }

    public static OkHttpClient create(NetworkModule module, Context context) {
        return Preconditions.checkNonNullReturn(module.provideOkHttpClient(context));
    }
}
