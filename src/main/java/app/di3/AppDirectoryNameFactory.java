/*
 * Supplies the fixed application directory name from FileManagerModule, which the public file
 * stores take as their folder name.
 */
package app.di3;

import javax.inject.Provider;

import app.di.Preconditions;

public final class AppDirectoryNameFactory implements Provider<String> {
    private final FileManagerModule module;

    public AppDirectoryNameFactory(FileManagerModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideAppDirectoryName(this.module);
    }

    public static AppDirectoryNameFactory create(FileManagerModule module) {
        return new AppDirectoryNameFactory(module);
    }

    /**
     * The module returns a constant literal, so this value is the same on every call and across
     * module instances.
     */
    public static String provideAppDirectoryName(FileManagerModule instance) {
        return Preconditions.checkNonNullReturn(instance.provideAppDirectoryName());
    }
}
