/*
 * Shared base for file-list tabs: subclasses supply the file store and the list refresh, and this
 * class handles deleting, sharing and previewing files, the storage permission flow and card
 * loading before signing. Sending checks for a non-empty selection, then permission, then that
 * every file still exists, and builds a share chooser of PDF streams. Permission results come back
 * through onRequestPermissionsResult to the callback stored by requestStoragePermission. onResume
 * marks the fragment resumed, looks up stored settings by the session owner's hash and refreshes
 * the list unless cards are loading.
 */
package com.fenteto.certum.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenteto.certum.activities.DocumentPreviewActivity;
import com.fenteto.certum.activities.DocumentPreviewWithSignatureActivity;
import com.fenteto.certum.activities.PrepareSignActivity;
import com.fenteto.certum.dialogs.DocumentInfoBottomSheet;
import com.fenteto.certum.dialogs.ReportDialogBottomSheet;
import com.fenteto.certum.models.RequestData;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.network.sfs.ServerInfo;
import com.fenteto.certum.network.sfs.SignatureRect;
import com.fenteto.certum.network.sfs.models.TextFont;
import com.fenteto.certum.services.DeviceCredentials;
import com.fenteto.certum.simplysign.R;
import com.google.android.material.snackbar.Snackbar;

import api.CertificateApiClient;
import api.ErrorCode;

import app.db.AdditionalTextFactory;
import app.db.DocumentRecord;
import app.db.ImageAnchorFinder;
import app.db.SettingsRepository;

import files.FileLookup;

import util.DateFormatter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import app.model.CertificateProfile;
import app.model.Signature;
import app.model.UserSettings;

import app.storage.FileStore;

import ui.CertificateHelper;

public abstract class FilesTabParent extends BaseFragment
        implements DocumentInfoBottomSheet.FileActionListener {

    /**
     * Static, so shared by every instance; blocks a second rationale dialog. Dismissing that
     * dialog or a denied permission clears it, and a grant sets it.
     */
    private static boolean isPermissionDialogShown = false;

    @Inject
    @Named("PUBLIC_FILE_MANAGER")
    protected FileStore publicFileManager;

    @Inject
    @Named("PUBLIC_FILE_MANAGER_SIGNED")
    protected FileStore signedFileManager;

    /**
     * The session this class and its subclasses use; getCardRepository is overridden to return it
     * instead of the base field.
     */
    @Inject
    protected UserSession cardStore;

    @Inject
    protected CertificateApiClient cardService;

    /**
     * Helpers created in onCreate; activeSession is set in onResume and stays null when no stored
     * settings match the owner hash.
     */
    protected SettingsRepository sessionManager;
    protected ImageAnchorFinder groupManager;
    protected DocumentRecord profileManager;
    protected AdditionalTextFactory selectionHolder;
    protected UserSettings activeSession;

    /**
     * True between onResume and onPause; the card callbacks return early while it is false.
     */
    protected boolean resumed;
    /**
     * The card callbacks clear it; while it is true, onResume shows the loading overlay and skips
     * the list refresh.
     */
    protected boolean cardsLoading;

    /**
     * Callback of the latest permission request; each request overwrites it.
     */
    private PermissionCallback pendingPermissionCallback;

    protected abstract FileStore getFileStore();
    protected abstract void refreshFileList();

    /**
     * getRequiredPermission names the permission the store needs. Null means no permission is
     * needed, so it counts as granted.
     */
    protected boolean hasStoragePermission() {
        String permission = publicFileManager.getRequiredPermission();
        return permission == null || ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On grant the list is refreshed before sending the same files; on denial an error alert
     * explains that read access is needed.
     */
    private PermissionCallback createPermissionCallback(final ArrayList<String> files) {
        return new PermissionCallback() {
            @Override
            public void onGranted() {
                refreshFileList();
                sendFiles(files);
            }

            @Override
            public void onDenied() {
                showErrorAlert(R.string.alert_message_read_access_required);
            }
        };
    }

    /**
     * Each item is followed by one space, so ["a", "b"] gives "a b " with a trailing space, and an
     * empty list gives an empty string.
     */
    protected String joinWithSpaces(List<String> fileList) {
        StringBuilder builder = new StringBuilder();
        for (String item : fileList) {
            builder.append(item).append(" ");
        }
        return builder.toString();
    }

    /**
     * Checks every file instead of stopping at the first missing one, so each missing file gets
     * its own snackbar.
     */
    private boolean allFilesExist(List<String> files) {
        boolean result = true;
        for (String file : files) {
            if (!fileExists(file)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * An IOException from the store counts as a missing file and is reported the same way.
     */
    private boolean fileExists(String filename) {
        boolean exists = false;
        try {
            exists = getFileStore().exists(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!exists) {
            showSnackbarText(getString(R.string.alert_message_file_not_found, filename), Snackbar.LENGTH_SHORT);
        }
        return exists;
    }

    /**
     * Both outcomes clear cardsLoading even while paused, so a later onResume can refresh the
     * list. onError still offers a choice when some cards already reached the session.
     */
    protected CertificateApiClient.CardCallback createCardCallback(final ArrayList<String> files) {
        return new CertificateApiClient.CardCallback() {
            @Override
            public void onError(ErrorCode errorCode) {
                cardsLoading = false;
                if (!resumed) return;
                showSnackbar(R.string.toast_unable_to_load_cards);
                setLoadingVisible(false);
                final UserSession session = getCardRepository();
                if (!CertificateHelper.getCards(session).isEmpty()) {
                    CertificateHelper.chooseCard(FilesTabParent.this, session, files);
                } else {
                    showErrorAlert(R.string.alert_message_missing_cards);
                }
            }

            @Override
            public void onSuccess() {
                cardsLoading = false;
                if (!resumed) return;
                setLoadingVisible(false);
                final UserSession session = getCardRepository();
                if (CertificateHelper.getCards(session).isEmpty()) {
                    showErrorAlert(R.string.alert_message_missing_cards);
                } else {
                    CertificateHelper.chooseCard(FilesTabParent.this, session, files);
                }
            }

            @Override
            public void onCard(SmartCard card) {
                // Cards are added to the session one at a time as the client reports them.
                getCardRepository().add(card);
            }
        };
    }

    /**
     * UTF-8 support is required on every Java platform, so the empty-string fallback is not
     * reached in practice; spaces in the text become "+".
     */
    protected String encodeForUrl(RequestData data) {
        try {
            return URLEncoder.encode(data.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Negative dismisses. Positive first rechecks that the files exist, so a stale list is
     * refreshed instead of deleted from. Deletion stops at the first IOException, leaving the
     * later files, and the sheet is dismissed in both cases.
     */
    private void onDeleteConfirmed(List files, DialogInterface bottomSheet, int buttonType) {
        switch (buttonType) {
            case DialogInterface.BUTTON_NEGATIVE:
                bottomSheet.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (!allFilesExist(files)) {
                    refreshFileList();
                } else {
                    for (Object file : files) {
                        try {
                            getFileStore().delete((String) file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showSnackbarWithDuration(R.string.alert_message_internal_error, Snackbar.LENGTH_SHORT);
                            refreshFileList();
                            break;
                        }
                    }
                    bottomSheet.dismiss();
                }
                break;
        }
    }

    private void onPermissionRationaleOk(DialogInterface dialog, int buttonType) {
        dialog.dismiss();
        // Request code 1 is one of the codes onRequestPermissionsResult handles.
        requestPermissions(new String[]{publicFileManager.getRequiredPermission()}, 1);
    }

    private void onPermissionRationaleLogout(DialogInterface dialog, int buttonType) {
        dialog.dismiss();
        // getHostActivity returns null under a host that is not a BaseSessionActivity.
        getHostActivity().returnToSplash();
    }

    /**
     * Static because the flag is static; once the rationale is dismissed it may be shown again.
     */
    private static void onPermissionDialogDismissed(DialogInterface dialogInterface) {
        isPermissionDialogShown = false;
    }

    private DialogInterface.OnClickListener createDeleteListener(final List<String> files) {
        return (dialog, which) -> FilesTabParent.this.onDeleteConfirmed(files, dialog, which);
    }

    /**
     * Copies the stored page, position and size into a SignatureRect in the order page, x, y,
     * width, height.
     */
    private SignatureRect toSignaturePlacement(Signature signature) {
        final int pageNumber = signature.getPageNumber();
        final int posX = signature.getPosX();
        final int posY = signature.getPosY();
        final int width = signature.getSignatureWidth();
        final int height = signature.getSignatureHeight();
        return new SignatureRect(pageNumber, posX, posY, width, height);
    }

    /**
     * Finds the stored signature record for fileName in the active settings. With no match it
     * shows an internal error and returns null, so callers must handle a null intent.
     */
    protected Intent createPreviewIntent(String fileName) {
        String signerText;
        String dateText;
        SignatureRect signerPlacement;
        final Signature selfSigned =
                FileLookup.findByFileName(profileManager.findNotSelfSigned(activeSession), fileName);
        if (selfSigned != null) {
            final boolean showDate = activeSession.isVisualizeWithDate();
            final boolean hasImage = selfSigned.isVisualized();
            if (hasImage) {
                signerPlacement = toSignaturePlacement(selfSigned);
            } else {
                // Without a stored image, a fixed placement on page 1 is used.
                signerPlacement = new SignatureRect(1,
                        DocumentPreviewWithSignatureActivity.DEFAULT_WIDTH,
                        DocumentPreviewWithSignatureActivity.DEFAULT_HEIGHT,
                        500, 500);
            }

            if (hasImage) {
                // The concatenation turns the type into its string form, which is compared below
                // with "6" and "4".
                signerText = "" + selfSigned.getSignatureType();
                if (showDate) {
                    dateText = DateFormatter.format(selfSigned.getVisualizationDate());
                } else {
                    dateText = null;
                }
            } else {
                signerText = "" + activeSession.getDefaultSignature();
                dateText = null;
            }

            String signerName = getActiveGroupName();
            final ServerInfo serverInfo = new ServerInfo(null, signerName, null, dateText, false);
            // "6" turns off the type text and sets the next flag; "4" adds a white text font.
            final boolean usesTypeText = !signerText.equals("6");
            final String dateFormat = showDate ? "yyyy-MM-dd" : "";
            TextFont textFont = null;
            if (signerText.equals("4")) {
                textFont = new TextFont("#FFFFFF");
            }
            String type = "";
            // The additional-text name stays empty when no default entry exists for the settings.
            if (selectionHolder.findDefault(activeSession) != null) {
                type = selectionHolder.findDefault(activeSession).getName();
            }
            final DeviceCredentials credentials = new DeviceCredentials(fileName, signerText, signerPlacement,
                    serverInfo, signerText, usesTypeText, signerText.equals("6"),
                    dateFormat, textFont, activeSession.isDisplayTextOnly(), type);
            final long byId = selfSigned.getId();
            return DocumentPreviewWithSignatureActivity.createIntent(getContext(), byId, credentials, null,
                    hasImage, showDate);
        } else {
            showSnackbarWithDuration(R.string.alert_message_internal_error, Snackbar.LENGTH_SHORT);
        }
        return null;
    }

    /**
     * The plural message is used when more than one file is selected; one listener handles both
     * buttons.
     */
    protected void showDeleteConfirmation(List<String> files) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        DialogInterface.OnClickListener dialogClickListener = createDeleteListener(files);
        int message = (files.size() > 1)
                ? R.string.alert_message_delete_selected_files
                : R.string.alert_message_delete_selected_file;
        builder.setMessage(message)
                .setPositiveButton(R.string.remove, dialogClickListener)
                .setNegativeButton(R.string.cancel, dialogClickListener).show();
    }

    /**
     * Returns an empty string when the settings have no default profile.
     */
    private String getActiveGroupName() {
        final CertificateProfile defaultProfile = groupManager.findDefault(activeSession);
        if (defaultProfile != null) {
            return defaultProfile.getName();
        }
        return "";
    }

    /**
     * Stores the callback for onPermissionResult, then either shows the rationale dialog or asks
     * the system directly with request code 1.
     */
    protected void requestStoragePermission(PermissionCallback callback) {
        // A store that needs no permission reports a grant at once.
        if (publicFileManager.getRequiredPermission() == null) {
            callback.onGranted();
        }
        pendingPermissionCallback = callback;
        if (ActivityCompat.shouldShowRequestPermissionRationale(getHostActivity(),
                publicFileManager.getRequiredPermission())) {
            showStoragePermissionDialog();
        } else {
            requestPermissions(new String[]{publicFileManager.getRequiredPermission()}, 1);
        }
    }

    /**
     * The sheet gets the owner's hash and this fragment as its target, and reports back through
     * FileActionListener.
     */
    protected void showDocumentInfo(long id, int fileManagerId) {
        DocumentInfoBottomSheet fragment = DocumentInfoBottomSheet
                .newInstanceForFile(this, id, getCardRepository().getOwner().hashCode(), fileManagerId);
        fragment.setTargetFragment(this, 1);
        fragment.show(getFragmentManager(), DocumentInfoBottomSheet.TAG);
    }

    @Override
    public void onRemoveRequested(String fileName) {
        // Wraps the single name so removal shares the multi-file confirmation path.
        ArrayList<String> fileNames = new ArrayList(1);
        fileNames.add(fileName);
        showDeleteConfirmation(fileNames);
    }

    protected void startPrepareSignActivity(Intent intent) {
        startActivityForResult(intent, PrepareSignActivity.signRequestCode);
    }

    /** A finished signing shows the report of its files. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only PrepareSignActivity's sign request code combined with its sign result code shows
        // the report.
        if (requestCode == PrepareSignActivity.signRequestCode && resultCode == PrepareSignActivity.signResultCode) {
            ReportDialogBottomSheet.newInstance(getCardRepository().getOwner().hashCode())
                    .show(getParentFragmentManager(), ReportDialogBottomSheet.TAG);
        }
    }

    protected void openDocumentPreview(String filePath) {
        final Intent preview = DocumentPreviewActivity.createIntent(getContext(), filePath);
        startActivity(preview);
    }

    /**
     * An empty selection alerts and stops; without permission the send waits for the callback,
     * which refreshes the list and sends on grant.
     */
    protected void sendOrRequestPermission(ArrayList<String> data) {
        if (data.isEmpty()) {
            showAlert(R.string.notification_title_sending_error,
                    R.string.alert_message_no_files_selecetd);
            return;
        }
        // Check for storage permissions
        if (!hasStoragePermission()) {
            requestStoragePermission(createPermissionCallback(data));
        } else {
            sendFiles(data);
        }
    }

    private void sendFiles(final ArrayList<String> accessors) {
        final ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(getActivity());

        // Any missing file cancels the whole send and refreshes the list.
        if (!allFilesExist(accessors)) {
            refreshFileList();
            return;
        }

        try {
            for (int i = 0; i < accessors.size(); i++) {
                String filename = accessors.get(i);
                String filePath = getFileStore().getFilePath(filename);
                File file = new File(filePath);

                // Add URI to the share activity
                Uri fileUri;
                // Before Android N a plain file URI is shared; from N on, a FileProvider URI whose
                // authority is the package name plus a fixed suffix, which must match a provider
                // the app declares or getUriForFile throws.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    fileUri = Uri.fromFile(file);
                } else {
                    String accessName = getActivity().getApplicationContext().getPackageName()
                            + ".com.fenteto.certum.utils.io";
                    fileUri = FileProvider.getUriForFile(getActivity(), accessName, file);
                }
                intentBuilder.addStream(fileUri);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showSnackbarWithDuration(R.string.alert_message_internal_error, Snackbar.LENGTH_SHORT);
            return;
        }

        // Show dialog with app selections
        String type = "application/pdf";
        intentBuilder.setType(type).setChooserTitle(R.string.title_send_files)
                .startChooser();
    }

    private void showStoragePermissionDialog() {
        if (!isPermissionDialogShown) {
            isPermissionDialogShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            // Not cancelable, so the user must pick OK, which re-requests permission, or logout,
            // which returns to the splash screen.
            builder.setMessage(R.string.permission_alert_external_storage)
                    .setPositiveButton(R.string.button_ok,
                            (dialog, which) -> onPermissionRationaleOk(dialog, which))
                    .setNegativeButton(R.string.menu_item_logout,
                            (dialog, which) -> onPermissionRationaleLogout(dialog, which))
                    .setOnDismissListener(
                            dialog -> onPermissionDialogDismissed(dialog)).setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onSendRequested(String accessor) {
        ArrayList<String> data = new ArrayList(1);
        data.add(accessor);
        sendOrRequestPermission(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a VM policy with no checks enabled, replacing any policy set earlier in the
        // process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // New helpers on each creation; onResume relies on sessionManager being set here.
        sessionManager = new SettingsRepository();
        groupManager = new ImageAnchorFinder();
        profileManager = new DocumentRecord();
        selectionHolder = new AdditionalTextFactory();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Pausing hides the overlay; onResume restores it from cardsLoading.
        setLoadingVisible(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both accepted request codes are handled alike; any other code is ignored.
        if (requestCode == 1 ||
                requestCode == 65538) {

            onPermissionResult(grantResults);
        }
    }

    private void onPermissionResult(int[] grantResults) {
        if (pendingPermissionCallback != null) {
            // Only the first result counts; an empty result array is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isPermissionDialogShown = true;
                pendingPermissionCallback.onGranted();
            } else {
                isPermissionDialogShown = false;
                pendingPermissionCallback.onDenied();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Shows the overlay again if cards were still loading when the fragment paused.
        setLoadingVisible(cardsLoading);

        // The owner's hashCode keys the stored settings; with no match the method returns without
        // refreshing.
        final int owner = getCardRepository().getOwner().hashCode();
        activeSession = sessionManager.findByHash(owner);
        if (activeSession == null) {
            return;
        }

        if (!cardsLoading) {
            refreshFileList();
        }
    }

    @Override
    protected UserSession getCardRepository() {
        return cardStore;
    }
}
