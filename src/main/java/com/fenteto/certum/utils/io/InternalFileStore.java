/*
 * Keeps files in the app's private internal storage through the Context file API, with no folders
 * or sorting. Names are passed straight to Context methods, so they refer to entries directly in
 * that storage. write and delete publish the name on two event subjects, which listObservable and
 * observeAll subscribe to directly, without the buffering or scheduler switch the external stores
 * use.
 */
package com.fenteto.certum.utils.io;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

import app.storage.FileStore;
import app.storage.SortOrder;
import streams.StreamUtils;
import events.EventSubject;

public class InternalFileStore implements FileStore {
    private static final String TAG = "InternalFileStore";

    private final EventSubject<String> savedSubject;
    private final EventSubject<String> deletedSubject;

    private final Context context;

    @Inject
    public InternalFileStore(Context context) {
        this.context = context;
        this.savedSubject = EventSubject.create();
        this.deletedSubject = EventSubject.create();
    }

    @Override
    public boolean exists(String name) {
        // list ignores the sort order here, so this is a plain name match against
        // Context.fileList.
        for (String fileName : this.list(SortOrder.DEFAULT)) {
            if (fileName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void write(String name, InputStream fileStream) throws IOException {
        OutputStream fileOutputStream = null;

        try {
            // MODE_PRIVATE replaces any existing file with the same name.
            fileOutputStream = this.context.openFileOutput(name, Context.MODE_PRIVATE);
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
        // Reached only after the copy succeeds; a thrown copy error skips the event.
        this.savedSubject.emit(name);
    }

    @Override
    public void delete(String name) throws IOException {
        // Goes through list, so a missing name returns quietly with no event.
        if (!exists(name)) {
            return;
        }

        if (!this.context.deleteFile(name)) {
            // Reached when deleteFile returns false for a name that was listed.
            throw new IOException("Requested file '" + name + "' could not be deleted");
        }
        this.deletedSubject.emit(name);
    }

    @Override
    public List<String> list(SortOrder sortOrder) {
        final List<String> files = new ArrayList<>();

        // Context.fileList can include directories as well as files; only the one name below is
        // filtered.
        String[] fileList = this.context.fileList();

        if (fileList != null) {
            for (String fileName : fileList) {
                // skip instant-run directory
                if (!fileName.equals("instant-run")) {
                    files.add(fileName);
                }
            }
        }
        
        return files;
    }

    @Override
    public Subscription listObservable(Action1<String> callback) {
        return this.savedSubject.subscribe(callback);
    }

    @Override
    public void remove(String newDirectory) {
        // Subdirectories are not supported, so this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public Subscription observeAll(Action1<String> callback) {
        return this.deletedSubject.subscribe(callback);
    }

    @Override
    public SizedStream openSource(String name) throws FileNotFoundException {
        // Stays 0 when no entry matches; openFileInput then throws FileNotFoundException for a
        // missing file.
        long fileLength = 0;
        final File internalStorageDir = this.context.getFilesDir();

        for (File f : internalStorageDir.listFiles()) {
            if (f.getName().equals(name)) {
                fileLength = f.length();
                break;
            }
        }

        // The caller owns this stream and must close it.
        FileInputStream fileInputStream = this.context.openFileInput(name);
        return new SizedStream(fileInputStream, fileLength);
    }

    @Override
    public String getFilePath(String name) {
        // Gives the absolute path even if the file does not exist yet.
        return this.context.getFileStreamPath(name).getAbsolutePath();
    }

    @Override
    public String getRequiredPermission() {
        return null;
    }
}
