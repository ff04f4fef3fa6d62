/*
 * Opens a stored PDF whose absolute path arrives as an intent extra, titles the screen with the
 * file's name and renders the file's bytes in a PDFView. If the read fails, the titled screen
 * stays empty and an error alert is shown.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.simplysign.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.inject.Inject;
import javax.inject.Named;

import api.CertificateApiClient;
import app.storage.FileStore;

/**
 * Shows a stored PDF, read from the path it is started with.
 */
public class DocumentPreviewActivity extends BaseSessionActivity {

    private static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";

    @Inject
    @Named("MESSAGE_DIGEST_SHA256")
    protected MessageDigest sha256Digest;

    @Inject
    @Named("PUBLIC_FILE_MANAGER")
    protected FileStore publicFileManager;

    @Inject
    @Named("PUBLIC_FILE_MANAGER_SIGNED")
    protected FileStore publicSignedFileManager;

    @Inject
    protected CertificateApiClient documentStore;

    /**
     * This is the way to pass the path, and onCreate builds a File from the extra with no
     * fallback, so the path must be set.
     */
    public static Intent createIntent(Context context, String filePath) {
        Intent intent = new Intent(context, DocumentPreviewActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class injects only the fields it declares; this screen's qualified fields are
        // filled by the inject call that follows.
        super.onCreate(savedInstanceState);
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
        setContentView(R.layout.activity_document_preview);
        setSupportActionBar(findViewById(R.id.main_toolbar));

        File file = new File(getIntent().getStringExtra(EXTRA_FILE_PATH));
        setTitle(file.getName());
        try {
            PDFView pdfView = findViewById(R.id.preview_pdf_view);
            // The whole document is read into memory before loading, so the file size the screen
            // can show is bounded by the available heap.
            pdfView.fromBytes(Files.readAllBytes(file.toPath())).load();
        } catch (IOException e) {
            Log.e("DocumentPreview", "Cannot read " + file, e);
            showErrorMessageRes(R.string.alert_message_internal_error);
        }
    }
}
