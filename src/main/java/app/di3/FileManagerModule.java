/*
 * Provides the file stores, and the copiers that move files between the app-private store and the
 * public store. Public stores pick an implementation by Android version. Store instances are
 * cached in fields, so each module instance hands out exactly one private, one public and one
 * signed-public store. The copiers are built anew on each call and combine the private and public
 * stores with the comparator requested under the SHA256_COMPARATOR name.
 */
package app.di3;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import app.storage.FileCopier;
import app.storage.FileStore;
import com.fenteto.certum.utils.io.AppExternalFileStore;
import com.fenteto.certum.utils.io.ExternalStorageFileStore;
import com.fenteto.certum.utils.io.InternalFileStore;
import digest.DigestComparator;

@Module
public class FileManagerModule {
    /**
     * Lazily filled caches; once a field is set, later calls return it and ignore the arguments
     * passed on that call.
     */
    private FileStore privateFileManager;
    private FileStore publicFileManager;
    private FileStore publicFileManagerSigned;

    @Provides
    @Named("APP_DIRECTORY_NAME")
    @Singleton
    public String provideAppDirectoryName(){
        return "SimplySign";
    }

    @Provides
    @Named("PRIVATE_FILE_MANAGER")
    @Singleton
    public FileStore providePrivateFileManager(Application context) {
        // The first Application passed in is the one kept; later calls return the cached store
        // even when given a different context.
        if(privateFileManager == null){
            privateFileManager = new InternalFileStore(context);
        }

        return privateFileManager;
    }

    @Provides
    @Named("PRIVATE_TO_PUBLIC_TRANSPORTER")
    public FileCopier providePrivateToPublicTransporter(@Named("PRIVATE_FILE_MANAGER") FileStore privateFileManager,
                                                        @Named("PUBLIC_FILE_MANAGER") FileStore publicFileManager,
                                                        @Named("SHA256_COMPARATOR") DigestComparator digestComparator) {
        // Passes the private store first and the public store second; the public-to-private
        // transporter below reverses this order.
        return new FileCopier(privateFileManager, publicFileManager, digestComparator);
    }

    @Provides
    @Named("PUBLIC_FILE_MANAGER")
    @Singleton
    public FileStore providePublicFileManager(@Named("APP_DIRECTORY_NAME")String appDirectoryName, Application context) {
        if(publicFileManager == null){
            // On API level R (30) and above, the app-specific external store receives the context.
            // Older versions use a store built from the directory name alone.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                publicFileManager = new AppExternalFileStore(appDirectoryName, context);
            } else {
                publicFileManager = new ExternalStorageFileStore(appDirectoryName);
            }
        }

        return publicFileManager;
    }

    @Provides
    @Named("PUBLIC_FILE_MANAGER_SIGNED")
    @Singleton
    public FileStore providePublicFileManagerSigned(@Named("APP_DIRECTORY_NAME")String appDirectoryName, Application context) {
        // Built exactly like the public store but cached separately, so the two are distinct
        // objects using the same directory name.
        if(publicFileManagerSigned == null){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                publicFileManagerSigned = new AppExternalFileStore(appDirectoryName, context);
            } else {
                publicFileManagerSigned = new ExternalStorageFileStore(appDirectoryName);
            }
        }

        return publicFileManagerSigned;
    }

    @Provides
    @Named("PUBLIC_TO_PRIVATE_TRANSPORTER")
    public FileCopier providePublicToPrivateTransporter(@Named("PRIVATE_FILE_MANAGER") FileStore privateFileManager,
                                                        @Named("PUBLIC_FILE_MANAGER") FileStore publicFileManager,
                                                        @Named("SHA256_COMPARATOR") DigestComparator digestComparator) {
        // The public store goes first here, the reverse of the private-to-public transporter.
        // Swapping these arguments would change which store FileCopier receives first.
        return new FileCopier(publicFileManager, privateFileManager, digestComparator);
    }
}
