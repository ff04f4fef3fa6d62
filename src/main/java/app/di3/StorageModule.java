/*
 * Provides the key-value store, backed by a SharedPrefsStorage built from the Context.
 */
package app.di3;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import login.KeyValueStore;
import login.SharedPrefsStorage;

@Module
public class StorageModule {
    /**
     * There is no field cache: each direct call builds a new storage object, and only Dagger
     * scoping keeps a single one.
     */
    @Provides
    @Singleton
    public KeyValueStore provideStorageService(Context context) {
        return new SharedPrefsStorage(context);
    }
}
