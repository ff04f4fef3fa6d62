/*
 * Provides the SharedStore cached in ServiceModule, so every get() through one module returns the
 * same store.
 */
package app.di3;

import javax.inject.Provider;

import app.di.Preconditions;
import store.SharedStore;

public final class SharedStoreFactory implements Provider<SharedStore> {
    private final ServiceModule module;

    public SharedStoreFactory(ServiceModule module) {
        this.module = module;
    }

    @Override
    public SharedStore get() {
        return provideSharedStore(this.module);
    }

    public static SharedStoreFactory create(ServiceModule module) {
        return new SharedStoreFactory(module);
    }

    /**
     * Static form usable without a factory object; the module creates the store on the first call
     * and reuses it afterwards.
     */
    public static SharedStore provideSharedStore(ServiceModule instance) {
        return Preconditions.checkNonNullReturn(instance.provideSharedStore());
    }
}
