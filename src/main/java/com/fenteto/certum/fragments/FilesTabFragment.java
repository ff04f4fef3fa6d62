package com.fenteto.certum.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.models.CheckableItem;
import com.fenteto.certum.simplysign.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.adapter.FilesAdapter;
import app.model.Signature;
import app.storage.FileStore;
import app.storage.SortOrder;
import rx.Subscription;
import ui.CertificateHelper;

/**
 * The tab of PDFs in the app's folder that this app has not signed. Each listed file has a row in
 * the files table; a PDF handed over by another app is copied into the folder first.
 */
public class FilesTabFragment extends FilesTabParent implements FilesAdapter.FileActionListener {

    private static final String TAG = "FilesTabFragment";
    private static final String ARGUMENT_URI = "ARGUMENT_URI";

    private RecyclerView filesList;
    private TextView emptyText;
    private List<Signature> files = new ArrayList<>();
    private Subscription deletedSubscription;

    public static FilesTabFragment newInstance(Uri uri) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARGUMENT_URI, uri);
        FilesTabFragment fragment = new FilesTabFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CloudSignApp) requireActivity().getApplication()).getAppComponent().inject(this);
        // A fragment created without arguments, or recreated with none, imports nothing.
        Uri uri = getArguments() != null ? getArguments().getParcelable(ARGUMENT_URI) : null;
        // Importing only when savedInstanceState is null keeps a recreated fragment from copying
        // and opening the document again.
        if (uri != null && savedInstanceState == null) {
            importDocument(uri);
        }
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
        // A file deleted from the folder (the delete confirmation) reloads the list and its rows.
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
        // These are the unsigned files; the signed tab reads signedFileManager instead.
        return publicFileManager;
    }

    /**
     * Adds a row for each PDF in the folder without one, drops the rows of files no longer there,
     * and shows the rows. Files this app signed (self-signed rows) belong to the other tab.
     */
    @Override
    protected void refreshFileList() {
        // This can be called before the view exists or while there is no session; either way
        // nothing is shown.
        if (activeSession == null || filesList == null) {
            return;
        }
        try {
            // Signed names are collected first so that a file already signed in the folder does
            // not get a second, unsigned row.
            Set<String> signedNames = new HashSet<>();
            for (Signature signed : profileManager.findSelfSigned(activeSession)) {
                signedNames.add(signed.getName());
            }
            List<String> names = getFileStore().list(SortOrder.NEWEST);
            List<Signature> rows = profileManager.findNotSelfSigned(activeSession);
            List<Signature> gone = new ArrayList<>();
            Set<String> listed = new HashSet<>();
            for (Signature row : rows) {
                // names.contains is a linear scan, so this costs rows times files.
                if (names.contains(row.getName())) {
                    listed.add(row.getName());
                } else {
                    gone.add(row);
                }
            }
            if (!gone.isEmpty()) {
                profileManager.deleteFiles(gone);
            }
            // Matching is case-insensitive: "Report.PDF" gets a row, "report.pdf.txt" does not.
            for (String name : names) {
                if (name.toLowerCase().endsWith(".pdf") && !listed.contains(name)
                        && !signedNames.contains(name)) {
                    // The new row is keyed to the session's hash, so other sessions do not see it.
                    profileManager.insert(new Signature(name, getFileStore().getFilePath(name),
                            activeSession.getHash()));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot list the folder", e);
        }
        // Read again after the deletions and inserts, so the list matches the folder.
        files = profileManager.findNotSelfSigned(activeSession);
        FilesAdapter adapter = new FilesAdapter(files);
        adapter.setListener(this);
        filesList.setAdapter(adapter);
        emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies the document into the app's folder under its own name and opens it.
     */
    private void importDocument(Uri uri) {
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            // Only the last path segment is kept: "a/b/c.pdf" is stored as "c.pdf", so no path in
            // the name reaches the folder.
            String name = new File(getDisplayName(uri)).getName();
            // Reject an empty name, ".", or "..": none of them names a file.
            if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                throw new IOException("Unusable name for " + uri);
            }
            getFileStore().write(name, in);
            openDocumentPreview(getFileStore().getFilePath(name));
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Cannot copy " + uri, e);
            showErrorAlert(R.string.alert_message_internal_error);
        }
    }

    private String getDisplayName(Uri uri) {
        // Only content URIs are queried for their display name; other schemes, such as file, use
        // the last path segment.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = requireContext().getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                // A provider may return no cursor, no row or a null name; in each case the last
                // path segment is used instead.
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * Signs the file with a card of the session, loading the cards first when none is known.
     */
    public void signFile(String fileName) {
        ArrayList<String> selected = withChecked(fileName);
        // When cards are already known, the choice is made right away; otherwise they are loaded
        // first and the callback carries on with the same selection.
        if (!CertificateHelper.getCards(getCardRepository()).isEmpty()) {
            CertificateHelper.chooseCard(this, getCardRepository(), selected);
            return;
        }
        // The flag and the spinner are set before the request so that they are already on when the
        // callback arrives.
        cardsLoading = true;
        setLoadingVisible(true);
        cardService.fetchTasks(getCardRepository().getAuthToken(), createCardCallback(selected));
    }

    /**
     * The checked files when fileName is one of them, so a checked file's sheet signs, sends or
     * deletes them together; else fileName alone.
     */
    private ArrayList<String> withChecked(String fileName) {
        ArrayList<String> selected = new ArrayList<>();
        // The adapter must already be the FilesAdapter set in refreshFileList; before that first
        // refresh, this cast or call fails.
        for (CheckableItem item : ((FilesAdapter) filesList.getAdapter()).getModels()) {
            selected.add(item.getText());
        }
        // The single-file case is copied out of the immutable singleton list, so both branches
        // return a mutable ArrayList.
        return selected.contains(fileName) ? selected : new ArrayList<>(Collections.singletonList(fileName));
    }

    @Override
    public void onRemoveRequested(String fileName) {
        showDeleteConfirmation(withChecked(fileName));
    }

    @Override
    public void onSendRequested(String fileName) {
        sendOrRequestPermission(withChecked(fileName));
    }

    /**
     * Opens the file with its signature box, to place it; signing from there reports here.
     */
    public void addVisualization(String fileName) {
        // A null intent starts nothing.
        Intent intent = createPreviewIntent(fileName);
        if (intent != null) {
            startPrepareSignActivity(intent);
        }
    }

    @Override
    public void onItemOpened(int position) {
        try {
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
        showDocumentInfo(files.get(position).getId(), 0);
    }

    @Override
    public void onItemAction(int position) {
        // The action shows the same info as selecting the row, with 0 for this tab.
        showDocumentInfo(files.get(position).getId(), 0);
    }
}
