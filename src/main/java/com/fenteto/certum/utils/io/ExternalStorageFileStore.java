/*
 * Stores files in a folder on the device's shared external storage root, named by the injected
 * directory name plus an optional subdirectory. Availability comes from the external storage mount
 * state rather than folder permissions, and getRequiredPermission reports WRITE_EXTERNAL_STORAGE
 * for callers to request. Each operation resolves names through resolvePath, which rebuilds and
 * creates the root folder first, so a subdirectory change made by remove applies to every later
 * call. Successful writes and deletions publish the caller's name on two event subjects, which
 * listObservable and observeAll expose on the main-thread scheduler.
 */
package com.fenteto.certum.utils.io;

import android.Manifest;
import android.os.Environment;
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

public class ExternalStorageFileStore implements FileStore {
    private static final String TAG = "ExternalStorageFileStore";

    /**
     * Recomputed on every resolvePath call; remove also refreshes it.
     */
    private File rootDir;

    private String appDirectoryName;
    /**
     * Empty means files sit directly in the app directory.
     */
    private String subDirectory;

    private final EventSubject<String> savedSubject;
    private final EventSubject<String> deletedSubject;

    @Inject
    public ExternalStorageFileStore(@Named("APP_DIRECTORY_NAME") String appDirectoryName) {
        this.appDirectoryName = appDirectoryName;
        this.subDirectory = "";

        this.savedSubject = EventSubject.create();
        this.deletedSubject = EventSubject.create();
    }

    /**
     * Depends only on the mount state and does not check the app folder's own permissions.
     */
    protected boolean isStorageReadable() {
        final String state = Environment.getExternalStorageState();
        // read only or read/write
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * A read-only mount fails this check, so write refuses it while openSource still proceeds.
     */
    protected boolean isStorageWritable() {
        final String state = Environment.getExternalStorageState();
        // read/write only
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    protected File getBaseDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * mkdirs returns false when the folder already exists; the isDirectory check accepts that case
     * and throws only when no directory exists afterwards.
     */
    private void createDirectory(File dir) throws IOException {
        if(!dir.mkdirs()) {
            if(!dir.isDirectory()) {
                throw new IOException("Could not create application's root directory");
            }
        }
    }

    /**
     * Example: appDirectoryName "docs" and subDirectory "inbox" give storage-root/docs/inbox; an
     * empty subDirectory gives storage-root/docs.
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
     * Every call recreates the root if it is missing; an empty path stands for the root folder,
     * which list uses.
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
     * An existing regular file is accepted so write can overwrite it; only a name held by a
     * directory or other non-file throws.
     */
    protected void createFile(File f) throws IOException {
        if (!f.createNewFile()) {
            if (!f.isFile()) {
                throw new IOException("Requested file could not be created");
            }
        }
    }

    /**
     * Sorts the array in place; DEFAULT and any unlisted order leave the listFiles order
     * unchanged.
     */
    private void sortFiles(File[] files, SortOrder sortOrder) {
        switch (sortOrder) {
            case NAME_ASCENDING:
                Arrays.sort(files, ExternalStorageFileStore::compareByName);
                break;

            case NAME_DESCENDING:
                Arrays.sort(files, ExternalStorageFileStore::compareByNameDescending);
                break;

            case NEWEST:
                Arrays.sort(files, ExternalStorageFileStore::compareByNewest);
                break;

            case OLDEST:
                Arrays.sort(files, ExternalStorageFileStore::compareByOldest);
                break;

            default:
                break;
        }
    }

    /**
     * String.compareTo orders by UTF-16 code units, so "Zeta" sorts before "alpha".
     */
    private static int compareByName(File f1, File f2) {
        return f1.getName().compareTo(f2.getName());
    }

    private static int compareByNameDescending(File f1, File f2) {
        return f2.getName().compareTo(f1.getName());
    }

    private static int compareByNewest(File f1, File f2) {
        return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
    }

    /**
     * Example: f1 at 100 and f2 at 200 gives a negative result, so the older f1 comes first.
     */
    private static int compareByOldest(File f1, File f2) {
        return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
    }

    @Override
    public boolean exists(final String name) throws IOException {
        // Relies on list, so directories with a matching name do not count.
        for (String fileName : this.list(SortOrder.DEFAULT)) {
            if (fileName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void write(String name, InputStream fileStream) throws IOException {
        // Checked before resolvePath so that no folders are created on unwritable storage.
        if (!isStorageWritable()) {
            throw new StorageUnavailableException("Device's external storage is not writable");
        }

        final String resolvedName = resolvePath(name);
        final File newFile = new File(resolvedName);

        createFile(newFile);

        OutputStream fileOutputStream = null;

        try {
            // Opening the stream truncates any earlier content of the file.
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
        // Only reached after a complete copy, with the unresolved name.
        this.savedSubject.emit(name);
    }

    @Override
    public void delete(String name) throws IOException {
        final String resolvedName = resolvePath(name);
        final File file = new File(resolvedName);

        // Deleting a missing file returns quietly and emits nothing.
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

        // A null from listFiles, for a non-directory or unreadable path, becomes an empty list.
        final File[] fileList = new File(resolvedName).listFiles();

        if (fileList == null) {
            return files;
        }

        // Sorting before the isFile filter keeps the chosen order for the names returned.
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
        // Buffers save events and delivers them to the callback on the scheduler from
        // MainThreadScheduler.get().
        return this.savedSubject.asObservable().onBackpressureBuffer()
                .observeOn(MainThreadScheduler.get())
                .subscribe(callback);
    }

    @Override
    public void remove(String newDirectory) throws IOException {
        // Takes effect immediately: the new folder is created here and used by all later calls.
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
        // Length is taken first; a missing file yields 0 here and then FileNotFoundException on
        // opening.
        final long length = file.length();
        final FileInputStream fileInputStream = new FileInputStream(file);
        // The caller owns the stream and must close it.
        return new SizedStream(fileInputStream, length);
    }

    @Override
    public String getFilePath(String name) throws IOException {
        // Resolving creates the root folder as a side effect, whether or not the file exists.
        return resolvePath(name);
    }

    @Override
    public String getRequiredPermission() {
        // Callers must hold this permission before writing to the shared storage root.
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }
}
