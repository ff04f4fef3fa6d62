package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.core.util.Pair;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.fragments.SignaturePlacementFragment;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.network.sfs.ServerInfo;
import com.fenteto.certum.network.sfs.SignatureRect;
import com.fenteto.certum.services.DeviceCredentials;
import com.fenteto.certum.simplysign.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import api.CertificateApiClient;
import app.db.DocumentRecord;
import app.db.SettingsRepository;
import app.model.Signature;
import app.storage.FileStore;
import rx.subscriptions.CompositeSubscription;
import storage.ActivationContext;
import ui.CertificateHelper;
import util.DateFormatter;

/**
 * Shows a stored PDF with its signature box: the user places the box (SignaturePlacementFragment),
 * its position is stored on the file's row and in the signing description, and the sign button
 * goes on to signing.
 */
public class DocumentPreviewWithSignatureActivity extends BaseSessionActivity {

    /** Size of the signature box stored with its position. */
    public static final int DEFAULT_WIDTH = 200;
    public static final int DEFAULT_HEIGHT = 100;

    private static final String EXTRA_FILE_ID = "EXTRA_FILE_ID";
    private static final String EXTRA_SIGNATURE_DESCRIPTION = "EXTRA_SIGNATURE_DESCRIPTION";
    private static final String EXTRA_CERTIFICATE = "EXTRA_CERTIFICATE";
    private static final String EXTRA_VISUALIZED = "EXTRA_VISUALIZED";
    private static final String EXTRA_SHOW_DATE = "EXTRA_SHOW_DATE";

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
    protected CertificateApiClient cardLoader;

    @Inject
    protected ActivationContext sessionStore;

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private Signature document;
    private DeviceCredentials signatureDescription;
    private CertificateInfo certificate;
    private boolean visualizationEnabled;
    private SignaturePlacementFragment placementFragment;
    private Button signButton;

    public static Intent createIntent(Context context, long fileId, DeviceCredentials description,
                                      CertificateInfo certificate, boolean visualized, boolean showDate) {
        Intent intent = new Intent(context, DocumentPreviewWithSignatureActivity.class);
        intent.putExtra(EXTRA_FILE_ID, fileId);
        intent.putExtra(EXTRA_SIGNATURE_DESCRIPTION, description);
        intent.putExtra(EXTRA_CERTIFICATE, certificate);
        intent.putExtra(EXTRA_VISUALIZED, visualized);
        intent.putExtra(EXTRA_SHOW_DATE, showDate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
        setContentView(R.layout.activity_document_preview);
        setSupportActionBar(findViewById(R.id.main_toolbar));

        Intent intent = getIntent();
        document = new DocumentRecord().findById(intent.getLongExtra(EXTRA_FILE_ID, -1));
        if (document == null) {
            finish();
            return;
        }
        signatureDescription = intent.getParcelableExtra(EXTRA_SIGNATURE_DESCRIPTION);
        certificate = intent.getParcelableExtra(EXTRA_CERTIFICATE);
        visualizationEnabled = intent.getBooleanExtra(EXTRA_VISUALIZED, false);
        if (certificate == null) {
            certificate = findCertificate();
        }

        setTitle(document.getName());
        signButton = findViewById(R.id.preview_sign_button);
        signButton.setOnClickListener(v -> startSigning());
        showDocument();

        if (certificate == null) {
            showErrorMessageRes(R.string.alert_message_missing_cards);
            return;
        }
        ServerInfo serverInfo = signatureDescription.getServerInfo();
        placementFragment = SignaturePlacementFragment.newInstance(certificate, signatureDescription,
                !visualizationEnabled, intent.getBooleanExtra(EXTRA_SHOW_DATE, false),
                serverInfo.getReason() != null, serverInfo.getLocation() != null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.preview_placement_container, placementFragment)
                .commitNow();
        subscriptions.add(placementFragment.subscribeToPositionChange(this::storePosition));
        // Attaching stores the box where it stands, dragged or not, with the appearance it shows
        // (the user's signature type and font size) and the date it was placed, which go with the
        // row into the sign request.
        subscriptions.add(placementFragment.subscribeToAttach(ignored -> {
            document.setSignatureType(Integer.parseInt(signatureDescription.getAppearanceType()));
            document.setFontSize(new SettingsRepository().findByHash(getAppSession().getIdentity().hashCode()).getFontSize());
            document.setDateVisualization(DateFormatter.toStored(DateFormatter.now()));
            storePosition(new Pair<>(document.getPosX(), document.getPosY()));
            setVisualized(true);
        }));
        // A tap on the placed box takes it back to editing: the sign button waits for the attach.
        subscriptions.add(placementFragment.subscribeToLayoutClick(ignored -> updateBottomButtons()));
        subscriptions.add(placementFragment.subscribeToRemove(ignored -> {
            setVisualized(false);
            placementFragment.setEditMode(true);
        }));
        updateBottomButtons();
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * The default certificate, else the first one of the session's cards, or null when there is
     * none.
     */
    private CertificateInfo findCertificate() {
        CertificateInfo saved = CertificateHelper.getDefaultCertificate(getAppSession());
        if (saved != null) {
            return saved;
        }
        for (SmartCard card : CertificateHelper.getCards(getAppSession())) {
            return card.getCertificates().get(0);
        }
        return null;
    }

    private void showDocument() {
        try {
            File file = new File(publicFileManager.getFilePath(document.getName()));
            PDFView pdfView = findViewById(R.id.preview_pdf_view);
            pdfView.fromBytes(Files.readAllBytes(file.toPath())).load();
        } catch (IOException e) {
            Log.e("DocumentPreview", "Cannot read " + document.getName(), e);
            showErrorMessageRes(R.string.alert_message_internal_error);
        }
    }

    /**
     * Stores the box at position (in the signature layout's space) on the file's row and in the
     * description signing uses.
     */
    private void storePosition(Pair<Integer, Integer> position) {
        int page = document.getPageNumber() > 0 ? document.getPageNumber() : 1;
        document.setPageNumber(page);
        document.setPosX(position.first);
        document.setPosY(position.second);
        document.setSignatureWidth(DEFAULT_WIDTH);
        document.setSignatureHeight(DEFAULT_HEIGHT);
        new DocumentRecord().update(document);
        signatureDescription.setSignatureRect(new SignatureRect(page, position.first, position.second,
                DEFAULT_WIDTH, DEFAULT_HEIGHT));
    }

    private void setVisualized(boolean visualized) {
        visualizationEnabled = visualized;
        document.setVisualized(visualized);
        new DocumentRecord().update(document);
        updateBottomButtons();
    }

    public boolean isSignatureVisualizationEnabled() {
        return visualizationEnabled;
    }

    /**
     * The sign button shows once the box is no longer being placed.
     */
    public void updateBottomButtons() {
        if (signButton == null) {
            return;
        }
        boolean placing = placementFragment != null && placementFragment.isInEditMode();
        signButton.setVisibility(placing || certificate == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Signing's result goes on to the screen that opened this one for it, as from a file's sheet.
     */
    private void startSigning() {
        ArrayList<String> files = new ArrayList<>(1);
        files.add(document.getName());
        startActivity(PrepareSignActivity.createIntent(this, files, certificate)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }
}
