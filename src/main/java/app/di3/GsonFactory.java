/*
 * Supplies Gson through GsonModule.provideGson, which builds a new default Gson on each call, so
 * every get() returns a separate instance.
 */
package app.di3;

import com.google.gson.Gson;

import javax.inject.Provider;

import app.di.Preconditions;

public final class GsonFactory implements Provider<Gson> {
    private final GsonModule module;

    public GsonFactory(GsonModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return provideGson(module);
    }

    public static Gson provideGson(GsonModule module) {
        return Preconditions.checkNonNullReturn(module.provideGson());
    }
}
