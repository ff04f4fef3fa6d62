/*
 * Signs a batch of documents as an IntentService. Each intent carries per-file signature
 * descriptions and the signing credentials, which readExtras copies into instance fields shared by
 * every later step. performSigning announces a waiting state, moves to the foreground, adjusts the
 * first file's signature position from the user's settings and sends that file to signatureApi.
 * The subscriber from createOnSignSubscriber then stores the result, updates that file's
 * SigningLog and subscribes the next file by index, so files are signed one after another. At the
 * end, reports are saved, shared state is cleared and the outcome goes out as a SIGN_SERVICE_SIGN
 * broadcast, with a notification as fallback.
 */
package com.fenteto.certum.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.activities.MainActivity;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.network.sfs.ServerInfo;
import com.fenteto.certum.network.sfs.SignErrorType;
import com.fenteto.certum.network.sfs.SignRequestData;
import com.fenteto.certum.network.sfs.SignatureFormatService;
import com.fenteto.certum.network.sfs.exceptions.SignatureFormatServiceException;
import com.fenteto.certum.simplysign.R;

import org.apache.commons.io.FilenameUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

import app.model.CertificateProfile;
import app.model.Signature;
import app.model.SigningLog;
import app.model.StampProfile;
import app.model.UserSettings;
import app.storage.FileStore;

import app.db.DocumentRecord;
import app.db.ImageAnchorFinder;
import app.db.LocalizationProvider;
import app.db.ReportQuery;
import app.db.SettingsRepository;

import store.DefaultStore;

import rx.SingleSubscriber;

import util.NotificationIds;

public class SignService extends IntentService {

    private static final String TAG = SignService.class.getName();

    @Inject
    protected SignatureFormatService signatureApi;

    @Inject
    protected UserSession sessionManager;

    /**
     * Source files are opened from this store when they are sent for signing.
     */
    @Inject
    @Named("PRIVATE_FILE_MANAGER")
    protected FileStore privateFileManager;

    /**
     * A file is deleted from this store once its signed version has been produced.
     */
    @Inject
    @Named("PUBLIC_FILE_MANAGER")
    protected FileStore publicFileManager;

    /**
     * Receives the signed output. findFreeFileName checks names against this store, and
     * saveFileRecord takes the stored path from it.
     */
    @Inject
    @Named("PUBLIC_FILE_MANAGER_SIGNED")
    protected FileStore signedFileManager;

    /**
     * Builds every Notification this service shows, from a title, a message and the intent opened
     * on tap.
     */
    @Inject
    protected DefaultStore notificationBuilder;

    /**
     * Supplies the default profile and the trusted-timestamp profile under the pades_v2.profile
     * keys.
     */
    @Inject
    @Named("PROPERTIES_SFS")
    protected Properties sfsProperties;

    /**
     * Shared by the foreground notification and the progress updates, so each progress message
     * replaces the same notification. It is taken once per class load.
     */
    private static int notificationId = NotificationIds.nextId();

    /**
     * Set by readExtras for each intent and read by index from the sign callbacks. clearState
     * empties it when a batch ends.
     */
    private List<DeviceCredentials> signatureDescriptions;
    private SignRequestData credentials;
    /**
     * Hash of the credentials' layout. It is the key for the user's settings, the SigningLog
     * entries and the saved Signature records.
     */
    private int credentialsHash;
    private Handler handler;

    private void resetFileState(SigningLog report) {
        report.setError(null);
        report.setSuccess(false);
    }

    /**
     * Fails fast with a RuntimeException when either extra is missing, before any broadcast or
     * notification is sent.
     */
    private void readExtras(Intent intent) {
        signatureDescriptions = intent.getParcelableArrayListExtra("SIGNATURE_DESCRIPTIONS");

        if (signatureDescriptions == null) {
            throw new RuntimeException("SIGNATURE_DESCRIPTIONS key is required to start this intent");
        }

        credentials = intent.getParcelableExtra("CREDENTIALS");

        if (credentials == null) {
            throw new RuntimeException("CREDENTIALS key is required to start this intent");
        }

        credentialsHash = credentials.getLayout().hashCode();
    }

    private void logReports(List<SigningLog> reports) {
        // The count logged is whatever insertAll returns.
        int reportsNumber = new ReportQuery().insertAll(reports);

        Log.d("SigningProcess", reportsNumber + " reports saved to the database");
    }

    /**
     * Errors use RESULT 1 with the SignErrorType under ERROR. LocalBroadcastManager returns true
     * only when at least one receiver got the intent, and callers use a false result to fall back
     * to a notification.
     */
    private boolean broadcastError(SignErrorType errorType) {
        Intent intent = new Intent("SIGN_SERVICE_SIGN");
        intent.putExtra("RESULT", 1);
        intent.putExtra("ERROR", errorType);
        return LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Same as broadcastError plus a string under KEY_ERROR_PARAM. The BAD_PIN path puts the
     * remaining PIN retries there.
     */
    private boolean broadcastErrorWithParam(SignErrorType errorType, String param) {
        Intent intent = new Intent("SIGN_SERVICE_SIGN");
        intent.putExtra("RESULT", 1);
        intent.putExtra("ERROR", errorType);
        intent.putExtra("KEY_ERROR_PARAM", param);
        return LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * RESULT 3 marks signing as started and pending. performSigning ignores whether anyone
     * received it.
     */
    private boolean broadcastWaitingStatus() {
        Intent intent = new Intent("SIGN_SERVICE_SIGN");
        intent.putExtra("RESULT", 3);
        return LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * RESULT 0 is success, with the file name under "filename".
     */
    private boolean broadcastSuccess(String fileName) {
        Intent intent = new Intent("SIGN_SERVICE_SIGN");
        intent.putExtra("RESULT", 0);
        intent.putExtra("filename", fileName);
        return LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Maps each listed error type to its message under one common title. A type without a case,
     * such as CONNECTED_ERROR, shows no notification.
     */
    private void showErrorNotification(SignErrorType errorType) {
        switch (errorType) {
            case BAD_FILE:
                showErrorNotificationRes(R.string.notification_title_signing_error, R.string.notification_message_bad_file);
                break;
            case BAD_CARD:
                showErrorNotificationRes(R.string.notification_title_signing_error, R.string.notification_message_bad_card);
                break;
            case BAD_CERTIFICATE:
                showErrorNotificationRes(R.string.notification_title_signing_error, R.string.notification_message_bad_certificate);
                break;
            case FILE_PROTECTED:
                showErrorNotificationRes(R.string.notification_title_signing_error, R.string.notification_message_file_protected);
                break;
            case BAD_PIN:
                showErrorNotificationRes(R.string.notification_title_signing_error, R.string.notification_message_bad_pin);
                break;
            case LOCKED_PIN:
                showErrorNotificationRes(R.string.notification_title_signing_error, R.string.notification_message_locked_pin);
                break;
            case EMPTY_PIN:
                showErrorNotificationRes(R.string.notification_title_signing_error, R.string.notification_message_empty_pin);
                break;
            case CARD_EXPIRED:
                showErrorNotificationRes(R.string.notification_title_signing_error, R.string.notification_message_card_expired);
                break;
            case INTERNAL_ERROR:
                showErrorNotificationRes(R.string.notification_title_signing_error, R.string.notification_message_internal_error);
                break;
        }
    }

    /**
     * Only BAD_PIN produces a notification. pinRetriesNumber must parse as an int, or
     * Integer.parseInt throws NumberFormatException. The message is the bad-PIN text, a newline
     * and colon, then the text chosen by getPinAttemptsMessage.
     */
    private void showPinNotification(SignErrorType errorType, String pinRetriesNumber) {
        switch (errorType) {
            case BAD_PIN:
                showNotification(R.string.notification_title_signing_error, getString(R.string.alert_message_bad_pin)
                        + "\n: "
                        + getPinAttemptsMessage(Integer.parseInt(pinRetriesNumber)));
                break;
        }
    }

    /**
     * Uses a local id 0 rather than the static notificationId, so a new error notification
     * replaces the previous one and leaves the progress notification alone.
     */
    private void showErrorNotificationRes(int titleResId, int messageResId) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        Notification notification = notificationBuilder.build(this, getString(titleResId), getString(messageResId), notificationIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int notificationId = 0;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Same as showErrorNotificationRes but takes a ready-made message string. It is also posted
     * under id 0.
     */
    private void showNotification(int titleResId, String message) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        Notification notification = notificationBuilder.build(this, getString(titleResId), message, notificationIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int notificationId = 0;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Puts the service in the foreground with both title and text set to the signing-in-progress
     * string. showSigningProgress later updates this notification through the same id.
     */
    private void startForegroundNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        Notification notification = notificationBuilder.build(this, getString(R.string.toast_signing_in_progress), getString(R.string.toast_signing_in_progress), notificationIntent);
        startForeground(notificationId, notification);
    }

    /**
     * Only the first description is signed here; the rest are chained from the subscriber
     * callbacks. At least one description is needed, since get(0) throws on an empty list.
     */
    private void performSigning() throws IOException {

        // Send the waiting status; with no receiver the foreground notification shows progress
        broadcastWaitingStatus();
        startForegroundNotification();

        DeviceCredentials signature = signatureDescriptions.get(0);

        showSigningProgress(signature.getFileName());

        List<String> filepaths = extractFilePaths(signatureDescriptions);
        List<SigningLog> reports = createFileResults(filepaths);

        SettingsRepository settingsRepo = new SettingsRepository();
        // Settings are looked up by the layout hash and are read without a null check, so an entry
        // must exist for these credentials.
        UserSettings settings = settingsRepo.getSettings(credentialsHash);

        // The position shift runs only when settings do not ask for text-only display and the
        // server info names a reason or a localization. Later files in the batch are signed with
        // their rectangle as passed in.
        if (!settings.isDisplayTextOnly() && (signature.getServerInfo().getReason() != null || signature.getServerInfo().getLocalization() != null)) {
            DocumentRecord record = new DocumentRecord();

            // The Signature found for this user and file gives the scale applied to the added
            // text height.
            Signature sign = record.findByName(sessionManager.getIdentity().hashCode(), signature.getFileName());

            float scaleX = sign.getScale();

            StampProfile reasonProfile;
            // Sums the signature heights of whichever reason and localization profiles are found.
            // A name with no matching profile adds nothing.
            int extraHeight = 0;

            if (signature.getServerInfo().getReason() != null) {
                reasonProfile = new LocalizationProvider().findByName(settings, signature.getServerInfo().getReason());
                if (reasonProfile != null)
                    extraHeight += reasonProfile.getSignatureHeight();

            }

            if (signature.getServerInfo().getLocalization() != null) {
                CertificateProfile localizationProfile = new ImageAnchorFinder().findByName(settings, signature.getServerInfo().getLocalization());
                if (localizationProfile != null)
                    extraHeight += localizationProfile.getSignatureHeight();
            }

            float height = extraHeight * scaleX;

            // Shift the signature position by part of the scaled height of the reason and localization texts
            int posY = signature.getSignatureRect().getY();

            // Example: reason height 40 and localization height 20 with scale 1.5 give height 90.
            // 0.45 × 90 = 40.5, which the int cast truncates, so Y grows by 40.
            signature.getSignatureRect().setY(posY + (int) (0.45f * height));

            if (signature.getAppearanceCode().equals("etykieta-5")) {
                signature.getSignatureRect().setX(signature.getSignatureRect().getY());
            }
        }

        // The timestamp profile replaces the default one when settings ask for a trusted
        // timestamp. getProperty returns null for an absent key.
        String defaultProfile = sfsProperties.getProperty("pades_v2.profile.default");
        String timestampProfile = sfsProperties.getProperty("pades_v2.profile.timestamp");

        String profile = defaultProfile;

        if (settings.isUseTrustedTimestamp())
            profile = timestampProfile;

        // The reports list created above travels through the whole chain of subscribers, so every
        // file updates the same SigningLog objects.
        signatureApi
                .signFile(this.privateFileManager.openSource(signature.getFileName()).getStream(),
                        this.credentials,
                        signature.getAppearanceType(),
                        signature.getSignatureRect(),
                        signature.getServerInfo(),
                        signature.getAppearanceCode(),
                        signature.isActive(),
                        signature.isPrimary(),
                        signature.getDateFormat(),
                        signature.getTextFont(),
                        profile,
                        signature.isDisplayTextOnly(),
                        signature.getAdditionalText()
                )
                .subscribe(createOnSignSubscriber(signature.getFileName(), 0, reports));
    }

    /**
     * Updates the shared foreground notification to name the file now being signed.
     */
    private void showSigningProgress(String name) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        Notification notification = notificationBuilder.build(this, getString(R.string.toast_signing_in_progress), getString(R.string.notification_message_signing, name), notificationIntent);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, notification);
    }

    /**
     * Clears the previous result first, so a success leaves no stale error message. The method is
     * synchronized on the service instance.
     */
    private synchronized void setFileResult(SigningLog report, boolean isSuccess, String errorMessage) {
        resetFileState(report);

        if (errorMessage != null) {
            report.setError(errorMessage);
        }

        report.setSuccess(isSuccess);
    }

    /**
     * Must run before clearState, because it reads the credentials for the signer's common name.
     * Reason and localization are stored only when set and not equal to the localized "not
     * specified" texts.
     */
    private void saveFileRecord(String filename, int credentialsHash, ServerInfo serverInfo) throws IOException {

        DocumentRecord documentRecord = new DocumentRecord();
        String filepath = signedFileManager.getFilePath(filename);
        Signature signature = new Signature(filename, filepath, credentialsHash);
        signature.setSelfSigned(true);
        signature.setSignerName(credentials.getCertificate().getCommonName());

        String reason = serverInfo.getReason();
        if (reason != null && !reason.equals(getString(R.string.text_settings_value_reason_not_specified))) {
            signature.setSignReason(reason);
        }
        String localization = serverInfo.getLocalization();
        if (localization != null && !localization.equals(getString(R.string.text_settings_value_localization_not_specified))) {
            signature.setSignLocalization(localization);
        }
        boolean inserted = documentRecord.insert(signature);
        Log.d("SigningProcess", "file was added to sqlite -> " + inserted);
    }

    /**
     * Matches the report name exactly against the file name it was created with. Only the first
     * match changes, and an unknown name changes nothing.
     */
    private void updateFileStatus(List<SigningLog> currentReports, String filepath, boolean isSuccess, String errorMessage) {
        for (SigningLog currentReport : currentReports) {
            if (currentReport.getName().equals(filepath)) {
                setFileResult(currentReport, isSuccess, errorMessage);
                break;
            }
        }
    }

    /**
     * Example with postfix S: "doc.pdf" becomes "docS.pdf", while "docS.pdf" stays as it is
     * because its base name already ends with S. A name without an extension gets a trailing dot,
     * since ext is then empty.
     */
    private String buildSignedFileName(String filename) {
        String baseName = FilenameUtils.getBaseName(filename);
        String ext = FilenameUtils.getExtension(filename);
        String postfix = getString(R.string.file_postfix_signed);
        if (!baseName.endsWith(postfix)) {
            baseName = baseName + postfix;
        }
        return baseName + "." + ext;
    }

    /**
     * Ends a batch by emptying the description list and dropping the credentials. Both are read by
     * the callbacks, so nothing may use them after this.
     */
    private void clearState() {
        signatureDescriptions.clear();
        credentials = null;
    }

    /**
     * Creates one unsuccessful report per file, in input order. The token is stored through string
     * concatenation, so a null token becomes the text "null".
     */
    private List<SigningLog> createFileResults(List<String> filepaths) {
        List<SigningLog> reports = new ArrayList<>(filepaths.size());
        for (String filepath : filepaths) {
            AuthToken accessToken = credentials.getAccessToken();
            SigningLog report = new SigningLog(filepath, credentialsHash, "" + accessToken);
            report.setSuccess(false);
            reports.add(report);
        }
        return reports;
    }

    /**
     * index is the position of fileName in signatureDescriptions. Each callback uses index + 1 to
     * decide whether the batch is finished or which description to sign next, then subscribes a
     * new subscriber for it.
     */
    private SingleSubscriber<InputStream> createOnSignSubscriber(final String fileName, final int index,
                                                                        final List<SigningLog> currentReports) {
        return new SingleSubscriber<InputStream>() {
            @Override
            public void onSuccess(InputStream inputStream) {
                Log.d("SigningProcess", "createOnSignSubscriber onSuccess()");
                try {
                    // Credentials are stored under the certificate label as soon as a signing
                    // succeeds, before any file work.
                    sessionManager.storeCredentials(credentials.getCertificate().getLabel());
                    publicFileManager.delete(fileName);

                    // The signed output gets a name not yet taken in the signed store, so earlier
                    // results are never overwritten.
                    String signatureFileName = findFreeFileName(fileName);

                    signedFileManager.write(signatureFileName, inputStream);

                    // Read by index before clearState can empty the list.
                    ServerInfo serverInfo = signatureDescriptions.get(index).getServerInfo();

                    saveFileRecord(signatureFileName, credentialsHash, serverInfo);

                    updateFileStatus(currentReports, fileName, true, null);

                    int i = index + 1;
                    // After the last file, the reports are saved and the state is cleared before
                    // the success broadcast. Only the last file name goes in the broadcast.
                    if (i == signatureDescriptions.size()) {
                        logReports(currentReports);
                        clearState();
                        broadcastSuccess(fileName);
                    } else {
                        // Each later file re-reads settings, so the profile follows the current
                        // timestamp setting; no position shift is applied.
                        DeviceCredentials desc = signatureDescriptions.get(i);
                        final String fileName = desc.getFileName();
                        showSigningProgress(fileName);
                        SettingsRepository settingsRepository = new SettingsRepository();

                        UserSettings settings = settingsRepository.getSettings(credentialsHash);

                        String defaultProfile = sfsProperties.getProperty("pades_v2.profile.default");
                        String timestampProfile = sfsProperties.getProperty("pades_v2.profile.timestamp");

                        String profile = defaultProfile;
                        if (settings.isUseTrustedTimestamp())
                            profile = timestampProfile;

                        signatureApi
                                .signFile(privateFileManager.openSource(desc.getFileName()).getStream(),
                                        credentials,
                                        desc.getAppearanceType(),
                                        desc.getSignatureRect(),
                                        desc.getServerInfo(),
                                        desc.getAppearanceCode(),
                                        desc.isActive(),
                                        desc.isPrimary(),
                                        desc.getDateFormat(),
                                        desc.getTextFont(),
                                        profile,
                                        desc.isDisplayTextOnly(),
                                        desc.getAdditionalText()
                                )
                                .subscribe(createOnSignSubscriber(desc.getFileName(), i, currentReports));
                    }
                } catch (IOException ex) {
                    // Any IOException here ends the batch with INTERNAL_ERROR and clears state. It
                    // falls back to a notification when no receiver is registered.
                    Log.e("SigningProcess", ex.getMessage());
                    clearState();
                    SignErrorType err = SignErrorType.INTERNAL_ERROR;
                    if (!broadcastError(err)) {
                        showErrorNotification(err);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d("SigningProcess", "createOnSignSubscriber onError()");
                try {
                    SmartCard smartCard = null;

                    // Only a SignatureFormatServiceException carries a specific error type; any
                    // other throwable counts as INTERNAL_ERROR.
                    SignErrorType errorType = SignErrorType.INTERNAL_ERROR;

                    if (e instanceof SignatureFormatServiceException) {
                        errorType = ((SignatureFormatServiceException) e).getError();
                    }
                    String errorMsg = getErrorMessage(errorType);

                    // The failed file's report keeps success false and gets the text from
                    // getErrorMessage.
                    updateFileStatus(currentReports, fileName, false, errorMsg);

                    if (errorType == SignErrorType.BAD_PIN) {
                        // A bad PIN drops the stored credentials so they are not reused, and the
                        // session's card loses the failed attempt from its remaining retries.
                        sessionManager.clearCredentials(credentials.getCertificate().getLabel());
                        smartCard = sessionManager.getSmartCard(credentials.getCertificate().getLabel());
                        if (smartCard != null) {
                            // Example: a card with 3 retries drops to 2, and
                            // getPinAttemptsMessage(2) then picks the attempts-left text.
                            smartCard.setPinRetries(smartCard.getPinRetries() - 1);
                            String pinTriesNumber = smartCard.getPinRetries().toString();
                            showPinNotification(errorType, pinTriesNumber);
                            broadcastErrorWithParam(errorType, pinTriesNumber);
                        }
                    }

                    // A bad PIN stops the whole batch
                    int i = index + 1;
                    // Example with three files: a BAD_FILE error at index 0 gives i = 1, so file 1
                    // is still signed. The same error at index 2 gives i = 3 and ends the batch.
                    if (i == signatureDescriptions.size() || errorType == SignErrorType.BAD_PIN) {
                        logReports(currentReports);
                        clearState();

                        if (errorType == SignErrorType.BAD_PIN && smartCard != null) {
                            String pinTriesNumber = smartCard.getPinRetries().toString();
                            showPinNotification(errorType, pinTriesNumber);
                            broadcastErrorWithParam(errorType, pinTriesNumber);
                        } else if (!broadcastError(errorType)) {
                            showErrorNotification(errorType);
                        }
                    } else {

                        // Errors other than BAD_PIN continue with the next file, and the failed
                        // file stays recorded as unsuccessful.
                        SettingsRepository settingsRepository = new SettingsRepository();

                        UserSettings settings = settingsRepository.getSettings(credentialsHash);

                        String defaultProfile = sfsProperties.getProperty("pades_v2.profile.default");
                        String timestampProfile = sfsProperties.getProperty("pades_v2.profile.timestamp");

                        String profile = defaultProfile;
                        if (settings.isUseTrustedTimestamp())
                            profile = timestampProfile;

                        DeviceCredentials desc = signatureDescriptions.get(i);
                        signatureApi
                                .signFile(privateFileManager.openSource(desc.getFileName()).getStream(),
                                        credentials,
                                        desc.getAppearanceType(),
                                        desc.getSignatureRect(),
                                        desc.getServerInfo(),
                                        desc.getAppearanceCode(),
                                        desc.isActive(),
                                        desc.isPrimary(),
                                        desc.getDateFormat(),
                                        desc.getTextFont(),
                                        profile,
                                        desc.isDisplayTextOnly(),
                                        desc.getAdditionalText()
                                )
                                .subscribe(createOnSignSubscriber(desc.getFileName(), i, currentReports));
                    }
                } catch (IOException ex) {
                    // Covers failures opening the next source file. It is handled like the
                    // IOException in onSuccess.
                    Log.e("SigningProcess", ex.getMessage());
                    clearState();
                    SignErrorType err = SignErrorType.INTERNAL_ERROR;
                    if (!broadcastError(err)) {
                        showErrorNotification(err);
                    }
                }
            }
        };
    }

    /**
     * Packs the two extras under the keys readExtras requires. Files are signed in list order.
     */
    public static Intent createIntent(Context context, ArrayList<DeviceCredentials> signatureDescriptions,
                                             SignRequestData credentials) {
        Intent intent = new Intent(context, SignService.class);
        intent.putParcelableArrayListExtra("SIGNATURE_DESCRIPTIONS", signatureDescriptions);

        intent.putExtra("CREDENTIALS", credentials);

        return intent;
    }

    /**
     * The name must contain a dot, or substring throws StringIndexOutOfBoundsException. indexOf
     * takes the first dot, so "a.b.pdf" splits into "a" and ".b.pdf". Example with postfix S: if
     * "docS.pdf" exists, the loop tries "doc_1S.pdf", then "doc_2S.pdf", until the signed store
     * lacks the name. Removing S from baseName keeps "docS.pdf" from becoming "docS_1S.pdf".
     */
    private String findFreeFileName(String fileName) throws IOException {
        int endIndex = fileName.indexOf(".");
        String baseName = fileName.substring(0, endIndex);
        String ext = fileName.substring(endIndex);

        String signedFileName = buildSignedFileName(fileName);
        int i = 1;
        while (signedFileManager.exists(signedFileName)) {
            String unsignedBaseName = baseName.replace(getString(R.string.file_postfix_signed), "");
            signedFileName = buildSignedFileName(unsignedBaseName + "_" + i + ext);
            i++;
        }
        return signedFileName;
    }

    /**
     * Also covers CONNECTED_ERROR, and any type without a case falls back to the internal-error
     * text.
     */
    private String getErrorMessage(SignErrorType errType) {

        switch (errType) {
            case BAD_FILE:
                return getString(R.string.notification_message_bad_file);
            case BAD_CARD:
                return getString(R.string.notification_message_bad_card);
            case BAD_CERTIFICATE:
                return getString(R.string.notification_message_bad_certificate);
            case LOCKED_PIN:
                return getString(R.string.notification_message_locked_pin);
            case BAD_PIN:
                return getString(R.string.notification_message_bad_pin);
            case FILE_PROTECTED:
                return getString(R.string.notification_message_file_protected);
            case EMPTY_PIN:
                return getString(R.string.notification_message_empty_pin);
            case CARD_EXPIRED:
                return getString(R.string.notification_message_card_expired);
            case INTERNAL_ERROR:
                return getString(R.string.notification_message_internal_error);
            case CONNECTED_ERROR:
                return getString(R.string.alert_message_no_internet);
        }
        return getString(R.string.notification_message_internal_error);
    }

    /**
     * Keeps list order, so report i belongs to description i.
     */
    private List<String> extractFilePaths(List<DeviceCredentials> descriptions) {
        List<String> filepaths = new ArrayList<>(descriptions.size());
        for (DeviceCredentials signatureDescription : descriptions) {
            filepaths.add(signatureDescription.getFileName());
        }
        return filepaths;
    }

    private void injectDependencies() {
        CloudSignApp app = (CloudSignApp) getApplication();
        app.getAppComponent().inject(this);
    }

    /**
     * 0, 1 and 2 each select a text with the count formatted in. Any other value, negatives and
     * counts above 2 included, gives the locked-PIN text.
     */
    String getPinAttemptsMessage(int attemptsNumber) {

        switch (attemptsNumber) {
            case 0:
                return getString(R.string.alert_message_bad_pin_attempts_left_null, attemptsNumber);
            case 1:
                return getString(R.string.alert_message_bad_pin_attempt_left, attemptsNumber);
            case 2:
                return getString(R.string.alert_message_bad_pin_attempts_left, attemptsNumber);
            default:
                return getString(R.string.alert_message_locked_pin);
        }
    }

    /**
     * The string names the IntentService worker thread.
     */
    public SignService() {
        super("SIGN_SERVICE");
    }

    /**
     * Injection happens here so the injected fields are set before onHandleIntent reads them on
     * the worker thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        injectDependencies();
        handler = new Handler();
    }

    /**
     * stopForeground(true) also removes the foreground notification when the service stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    /**
     * IntentService passes intents to this method one at a time on its worker thread. An
     * IOException from starting the first signing is rethrown unchecked.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "Invoked service for new intent");
        readExtras(intent);
        try {
            performSigning();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
