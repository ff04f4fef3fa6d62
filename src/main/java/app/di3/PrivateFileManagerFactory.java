/*
 * Supplies the app-private file store from FileManagerModule, which takes an Application rather
 * than a plain Context. The module caches the store, so every get() through one module yields the
 * same store.
 */
package app.di3;

import android.app.Application;

import javax.inject.Provider;

import app.di.Preconditions;
import app.storage.FileStore;

public final class PrivateFileManagerFactory implements Provider<FileStore> {
    private final FileManagerModule module;

    private final Provider<Application> contextProvider;

    public PrivateFileManagerFactory(FileManagerModule module, Provider<Application> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public FileStore get() {
        // The Application is fetched from contextProvider on each call. After the first call,
        // though, the module ignores it and returns the cached store.
        return providePrivateFileManager(module, this.contextProvider.get());
    }

    public static PrivateFileManagerFactory create(FileManagerModule module, Provider<Application> contextProvider) {
        return new PrivateFileManagerFactory(module, contextProvider);
    }

    public static FileStore providePrivateFileManager(FileManagerModule instance, Application context) {
        return Preconditions.checkNonNullReturn(instance.providePrivateFileManager(context));
    }
}
