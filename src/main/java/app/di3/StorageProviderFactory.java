/*
 * Supplies the key-value store by passing a Context from contextProvider to
 * StorageModule.provideStorageService.
 */
package app.di3;

import android.content.Context;

import javax.inject.Provider;

import app.di.Preconditions;
import login.KeyValueStore;

public final class StorageProviderFactory implements Provider<KeyValueStore> {
    private final StorageModule storageModule;

    private final Provider<Context> contextProvider;

    public StorageProviderFactory(StorageModule storageModule, Provider<Context> contextProvider) {
        this.storageModule = storageModule;
        this.contextProvider = contextProvider;
    }

    @Override
    public KeyValueStore get() {
        // The module builds a new SharedPrefsStorage on each call, so every get() returns a
        // separate object even though the module method is marked @Singleton. Callers that need
        // one instance must keep the result.
        return provideStorageService(storageModule, contextProvider.get());
    }

    public static StorageProviderFactory create(StorageModule storageModule, Provider<Context> contextProvider) {
        return new StorageProviderFactory(storageModule, contextProvider);
    }

    public static KeyValueStore provideStorageService(StorageModule instance, Context context) {
        return Preconditions.checkNonNullReturn(instance.provideStorageService(context));
    }
}
