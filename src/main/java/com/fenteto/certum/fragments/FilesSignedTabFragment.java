/*
 * refreshFileList rebuilds the list from the profile manager's self-signed rows for the active
 * session, after pruning rows whose name no longer appears in the signed-files store. The store is
 * observed only between onResume and onPause, so any change it reports reloads the list while the
 * tab is visible. Taps index into files, the same list handed to the adapter, to open a preview or
 * show details.
 */
package com.fenteto.certum.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.simplysign.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.adapter.SignedFilesAdapter;
import app.model.Signature;
import app.storage.FileStore;
import app.storage.SortOrder;
import rx.Subscription;

/**
 * The tab of files this app signed: the self-signed rows whose file is still in the folder.
 */
public class FilesSignedTabFragment extends FilesTabParent
        implements SignedFilesAdapter.SignedFileActionListener {

    private static final String TAG = "FilesSignedTabFragment";

    private RecyclerView filesList;
    private TextView emptyText;
    private List<Signature> files = new ArrayList<>();
    /**
     * Held from onResume to onPause and nulled on pause, so a second pause does nothing and each
     * resume subscribes afresh.
     */
    private Subscription deletedSubscription;

    public static FilesSignedTabFragment newInstance() {
        return new FilesSignedTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs right after super.onCreate, before any view exists or refreshFileList can
        // run.
        super.onCreate(savedInstanceState);
        ((CloudSignApp) requireActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);
        filesList = view.findViewById(R.id.files_list);
        emptyText = view.findViewById(R.id.files_empty);
        filesList.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each notification ignores the reported name and reloads the whole list.
        deletedSubscription = getFileStore().observeAll(name -> refreshFileList());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (deletedSubscription != null) {
            deletedSubscription.unsubscribe();
            deletedSubscription = null;
        }
    }

    @Override
    protected FileStore getFileStore() {
        // This tab reads the signed-files store; the parent's shared logic goes through
        // getFileStore, so the unsigned tab differs only by returning the public store.
        return signedFileManager;
    }

    /**
     * Drops the rows of signed files no longer in the folder and shows the rest.
     */
    @Override
    protected void refreshFileList() {
        // Skips the refresh until a session exists and onCreateView has created the list view.
        if (activeSession == null || filesList == null) {
            return;
        }
        try {
            // names.contains is a linear search per row, so pruning costs rows times files
            // comparisons.
            List<String> names = getFileStore().list(SortOrder.NEWEST);
            List<Signature> gone = new ArrayList<>();
            for (Signature row : profileManager.findSelfSigned(activeSession)) {
                if (!names.contains(row.getName())) {
                    gone.add(row);
                }
            }
            // When the listing fails, the catch skips this step, so a folder that could not be
            // read never causes rows to be deleted.
            if (!gone.isEmpty()) {
                profileManager.deleteFiles(gone);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot list the folder", e);
        }
        // Reloaded after pruning so the adapter and files hold the same rows; a new adapter
        // replaces the old one on every refresh.
        files = profileManager.findSelfSigned(activeSession);
        SignedFilesAdapter adapter = new SignedFilesAdapter(files);
        adapter.setListener(this);
        filesList.setAdapter(adapter);
        emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemOpened(int position) {
        try {
            // position indexes the files list captured at the last refresh, matching the adapter
            // built from it.
            openDocumentPreview(getFileStore().getFilePath(files.get(position).getName()));
        } catch (IOException e) {
            Log.e(TAG, "Cannot open", e);
        }
    }

    @Override
    public void onItemChecked(int position) {
    }

    @Override
    public void onItemSelected(int position) {
        // Passes 1 where the unsigned-files tab passes 0.
        showDocumentInfo(files.get(position).getId(), 1);
    }
}
