/*
 * Stores files in a folder under the app's external files directory, named by the injected
 * directory name plus an optional subdirectory. Every path-taking operation goes through
 * resolvePath, which rebuilds and creates that folder first, so the shared rootDir follows the
 * latest subdirectory set by remove. write and delete publish the caller's bare name on two event
 * subjects after they succeed. listObservable and observeAll let callers watch saves and deletions
 * on the main-thread scheduler. Listing and existence checks look only at regular files in the
 * current folder.
 */
package com.fenteto.certum.utils.io;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;
import rx.functions.Action1;

import app.storage.FileStore;
import app.storage.SortOrder;
import streams.StreamUtils;
import schedulers.MainThreadScheduler;
import events.EventSubject;

public class AppExternalFileStore implements FileStore {
    private static final String TAG = ExternalStorageFileStore.class.getName();

    private Context context;
    /**
     * Set by updateRootDirectory on each path resolution and null until the first one.
     */
    private File rootDir;

    private String appDirectoryName;
    /**
     * Empty means files sit directly in the app directory; remove replaces it.
     */
    private String subDirectory;

    /**
     * Receives the unresolved name after each completed write, and deletedSubject does the same
     * after each deletion.
     */
    private final EventSubject<String> savedSubject;
    private final EventSubject<String> deletedSubject;

    @Inject
    public AppExternalFileStore(@Named("APP_DIRECTORY_NAME") String appDirectoryName, Application context) {
        this.appDirectoryName = appDirectoryName;
        this.subDirectory = "";
        this.context = context;

        this.savedSubject = EventSubject.create();
        this.deletedSubject = EventSubject.create();
    }

    /**
     * getExternalFilesDir can return null when external storage is unavailable, so null counts as
     * unreadable here and as unwritable below.
     */
    protected boolean isStorageReadable() {
        // read only or read/write
        final File root = this.getBaseDirectory();
        return root != null && root.canRead();
    }

    protected boolean isStorageWritable() {
        // read/write only
        final File root = this.getBaseDirectory();
        return root != null && root.canWrite();
    }

    protected File getBaseDirectory() {
        return this.context.getExternalFilesDir(null);
    }

    /**
     * mkdirs returns false when the folder already exists, so the second check accepts an existing
     * directory; only a path that still is not a directory throws.
     */
    private void createDirectory(File dir) throws IOException {
        if(!dir.mkdirs()) {
            if(!dir.isDirectory()) {
                throw new IOException("Could not create application's root directory");
            }
        }
    }

    /**
     * Example: appDirectoryName "docs" with subDirectory "inbox" gives base/docs/inbox; with an
     * empty subDirectory it is base/docs.
     */
    private void updateRootDirectory() throws IOException {
        String rootPath = this.appDirectoryName;

        if (!this.subDirectory.isEmpty()) {
            rootPath += File.separatorChar + this.subDirectory;
        }
        this.rootDir = new File(this.getBaseDirectory(), rootPath);
        createDirectory(this.rootDir);
    }

    /**
     * Recomputing the root on every call means a folder removed from disk is recreated before use;
     * an empty path returns the root folder itself, which list relies on.
     */
    protected String resolvePath(String path) throws IOException {
        this.updateRootDirectory();

        if (path.isEmpty()) {
            // file references root directory
            return this.rootDir.getPath();
        }
        return new File(this.rootDir, path).getPath();
    }

    /**
     * createNewFile returns false for an existing file, and that case is accepted so write can
     * overwrite; only a name held by something other than a regular file throws.
     */
    protected void createFile(File f) throws IOException {
        if (!f.createNewFile()) {
            if (!f.isFile()) {
                throw new IOException("Requested file could not be created");
            }
        }
    }

    /**
     * Sorts in place; any other order, including DEFAULT, keeps the order listFiles returned.
     */
    private void sortFiles(File[] files, SortOrder sortOrder) {
        switch (sortOrder) {
            case NAME_ASCENDING:
                Arrays.sort(files, AppExternalFileStore::compareByName);
                break;

            case NAME_DESCENDING:
                Arrays.sort(files, AppExternalFileStore::compareByNameDescending);
                break;

            case NEWEST:
                Arrays.sort(files, AppExternalFileStore::compareByNewest);
                break;

            case OLDEST:
                Arrays.sort(files, AppExternalFileStore::compareByOldest);
                break;

            default:
                break;
        }
    }

    private static int compareByName(File f1, File f2) {
        return f1.getName().compareTo(f2.getName());
    }

    private static int compareByNameDescending(File f1, File f2) {
        return f2.getName().compareTo(f1.getName());
    }

    /**
     * Example: f1 modified at 100 and f2 at 200 gives a positive result, so f2 sorts first and the
     * newest file leads.
     */
    private static int compareByNewest(File f1, File f2) {
        return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
    }

    private static int compareByOldest(File f1, File f2) {
        return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
    }

    @Override
    public boolean exists(final String name) throws IOException {
        // Goes through list, so only regular files in the current root match; a directory with the
        // same name gives false.
        for (String fileName : this.list(SortOrder.DEFAULT)) {
            if (fileName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void write(String name, InputStream fileStream) throws IOException {
        // Checked before resolvePath, so no folders are created when storage cannot be written.
        if (!isStorageWritable()) {
            throw new StorageUnavailableException("Device's external storage is not writable");
        }

        final String resolvedName = resolvePath(name);
        final File newFile = new File(resolvedName);

        createFile(newFile);

        OutputStream fileOutputStream = null;

        try {
            // FileOutputStream truncates the existing file, so a write replaces earlier content.
            fileOutputStream = new FileOutputStream(newFile);
            StreamUtils.copy(fileStream, fileOutputStream);
        } finally {
            try {
                fileStream.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        // Reached only after a successful copy; if the copy throws, subscribers never hear of the
        // name.
        this.savedSubject.emit(name);
    }

    @Override
    public void delete(String name) throws IOException {
        final String resolvedName = resolvePath(name);
        final File file = new File(resolvedName);

        // A missing file is not an error and emits no deletion event.
        if (!file.exists()) {
            return;
        }
        if (!file.delete()) {
            throw new IOException("Requested file could not be deleted");
        }
        this.deletedSubject.emit(name);
    }

    @Override
    public List<String> list(SortOrder sortOrder) throws IOException {
        final List<String> files = new ArrayList<>();
        final String resolvedName = resolvePath("");

        // listFiles returns null if the path is not a directory or cannot be read, and that case
        // yields an empty list.
        final File[] fileList = new File(resolvedName).listFiles();

        if (fileList == null) {
            return files;
        }

        // Sorting runs before directories are filtered out, so the filter keeps the chosen order.
        this.sortFiles(fileList, sortOrder);

        for (File file : fileList) {
            if (file.isFile()) {
                files.add(file.getName());
            }
        }
        return files;
    }

    @Override
    public Subscription listObservable(Action1<String> callback) {
        // Buffers save events that arrive faster than the callback handles them and delivers them
        // on the scheduler from MainThreadScheduler.get().
        return this.savedSubject.asObservable().onBackpressureBuffer()
                .observeOn(MainThreadScheduler.get())
                .subscribe(callback);
    }

    @Override
    public void remove(String newDirectory) throws IOException {
        // Switches the active subdirectory and creates it at once, so later names resolve inside
        // it.
        this.subDirectory = newDirectory;
        this.updateRootDirectory();
    }

    @Override
    public Subscription observeAll(Action1<String> callback) {
        // Same pipeline as listObservable, fed by deletion events.
        return this.deletedSubject.asObservable().onBackpressureBuffer()
                .observeOn(MainThreadScheduler.get())
                .subscribe(callback);
    }

    @Override
    public SizedStream openSource(String name) throws IOException {
        if (!isStorageReadable()) {
            throw new StorageUnavailableException("Device's external storage is not readable");
        }

        final String resolvedName = resolvePath(name);
        final File file = new File(resolvedName);
        // Length is read before opening; for a missing file File.length gives 0, and the
        // FileInputStream constructor then throws FileNotFoundException.
        final long length = file.length();
        final FileInputStream fileInputStream = new FileInputStream(file);
        // The caller owns the returned stream and must close it.
        return new SizedStream(fileInputStream, length);
    }

    @Override
    public String getFilePath(String name) throws IOException {
        // Resolving also creates the root folder, even if the named file does not exist.
        return resolvePath(name);
    }

    @Override
    public String getRequiredPermission() {
        // Returns null, so callers have no permission to request for this store.
        return null;
    }
}
