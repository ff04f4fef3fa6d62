/*
 * Supplies a FileCopier from FileManagerModule that is built with the public store first, the
 * private store second, and a digest comparator. Each get() asks all three providers, and the
 * module builds a new copier each time around the stores it is given.
 */
package app.di3;

import javax.inject.Provider;

import app.di.Preconditions;
import app.storage.FileCopier;
import app.storage.FileStore;
import digest.DigestComparator;

public final class PublicToPrivateTransporterFactory implements Provider<FileCopier> {
    private final FileManagerModule module;

    private final Provider<FileStore> privateFileManagerProvider;

    private final Provider<FileStore> publicFileManagerProvider;

    private final Provider<DigestComparator> digestComparatorProvider;

    public PublicToPrivateTransporterFactory(FileManagerModule module, Provider<FileStore> privateFileManagerProvider,
                                             Provider<FileStore> publicFileManagerProvider,
                                             Provider<DigestComparator> digestComparatorProvider) {
        this.module = module;
        this.privateFileManagerProvider = privateFileManagerProvider;
        this.publicFileManagerProvider = publicFileManagerProvider;
        this.digestComparatorProvider = digestComparatorProvider;
    }

    @Override
    public FileCopier get() {
        // Arguments reach the module in private, public order, and the module swaps them when it
        // constructs the copier. The providers must therefore be wired with the private store
        // first.
        return create(module, privateFileManagerProvider.get(), publicFileManagerProvider.get(),
                digestComparatorProvider.get());
    }

    /**
     * Returns the copier itself, not a factory, unlike the create methods of the file store
     * factories.
     */
    public static FileCopier create(FileManagerModule module, FileStore privateFileManager,
                                          FileStore publicFileManager, DigestComparator digestComparator) {
        return Preconditions.checkNonNullReturn(module.providePublicToPrivateTransporter(privateFileManager, publicFileManager,
                digestComparator));
    }
}
