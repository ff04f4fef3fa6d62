/*
 * Builds the SERIALIZER_JSON serializer by handing a Gson from gsonProvider to
 * GsonModule.provideJsonSerializer. It has no static create method.
 */
package app.di3;

import com.google.gson.Gson;

import javax.inject.Provider;

import app.di.Preconditions;
import app.serialization.Serializer;

public final class JsonSerializerFactory implements Provider<Serializer> {
    private final GsonModule module;

    private final Provider<Gson> gsonProvider;

    public JsonSerializerFactory(GsonModule module, Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Serializer get() {
        // A Gson is fetched on each call and wrapped in a new serializer, so with GsonFactory as
        // the provider each serializer has its own Gson.
        return provideJsonSerializer(module, gsonProvider.get());
    }

    public static Serializer provideJsonSerializer(GsonModule module, Gson gson) {
        return Preconditions.checkNonNullReturn(module.provideJsonSerializer(gson));
    }
}
