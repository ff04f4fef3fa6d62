/*
 * Supplies the public file store from FileManagerModule, passing in the app directory name and the
 * Application from their providers. The module picks the store type by Android version and caches
 * it, so every get() through one module returns the same store.
 */
package app.di3;

import android.app.Application;

import javax.inject.Provider;

import app.di.Preconditions;
import app.storage.FileStore;

public final class PublicFileManagerFactory implements Provider<FileStore> {
    private final FileManagerModule module;

    private final Provider<String> appDirectoryNameProvider;

    private final Provider<Application> contextProvider;

    public PublicFileManagerFactory(FileManagerModule module, Provider<String> appDirectoryNameProvider,
                                    Provider<Application> contextProvider) {
        this.module = module;
        this.appDirectoryNameProvider = appDirectoryNameProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public FileStore get() {
        // Both providers are called on every get(), yet only the values from the first call reach
        // the store; the module's cache ignores later ones.
        return providePublicFileManager(module, appDirectoryNameProvider.get(), this.contextProvider.get());
    }

    public static PublicFileManagerFactory create(FileManagerModule module, Provider<String> appDirectoryNameProvider,
                                                  Provider<Application> contextProvider) {
        return new PublicFileManagerFactory(module, appDirectoryNameProvider, contextProvider);
    }

    /**
     * Static form for callers without a factory; the result passes through
     * Preconditions.checkNonNullReturn.
     */
    public static FileStore providePublicFileManager(FileManagerModule instance, String appDirectoryName,
                                                     Application context) {
        return Preconditions.checkNonNullReturn(instance.providePublicFileManager(appDirectoryName, context));
    }
}
