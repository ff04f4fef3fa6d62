/*
 * Supplies the signed public file store. It is set up with the same directory name and version
 * check as the public store but cached in its own field, so the two are separate objects over the
 * same directory name.
 */
package app.di3;

import android.app.Application;

import javax.inject.Provider;

import app.di.Preconditions;
import app.storage.FileStore;

public final class PublicFileManagerSignedFactory implements Provider<FileStore> {
    private final FileManagerModule module;

    private final Provider<String> appDirectoryNameProvider;

    private final Provider<Application> contextProvider;

    public PublicFileManagerSignedFactory(FileManagerModule module, Provider<String> appDirectoryNameProvider,
                                          Provider<Application> contextProvider) {
        this.module = module;
        this.appDirectoryNameProvider = appDirectoryNameProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public FileStore get() {
        // The providers are read on every call, but once the module has cached the store their
        // values no longer change the result.
        return providePublicFileManagerSigned(module, appDirectoryNameProvider.get(), this.contextProvider.get());
    }

    public static PublicFileManagerSignedFactory create(FileManagerModule module,
                                                        Provider<String> appDirectoryNameProvider, Provider<Application> contextProvider) {
        return new PublicFileManagerSignedFactory(module, appDirectoryNameProvider, contextProvider);
    }

    /**
     * Calls providePublicFileManagerSigned, not providePublicFileManager. Mixing the two up would
     * hand out the other cached store with no visible error.
     */
    public static FileStore providePublicFileManagerSigned(FileManagerModule instance, String appDirectoryName,
                                                           Application context) {
        return Preconditions.checkNonNullReturn(instance.providePublicFileManagerSigned(appDirectoryName, context));
    }
}
