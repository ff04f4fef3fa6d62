/*
 * Runs signing from start to end. Each test starts StandInServer, signs a user in through
 * LoginActivity and writes PDFs to the app's external file store. It then checks files in the
 * files tab to get the intent that starts PrepareSignActivity, enters the PIN, and runs by hand
 * the SignService that activity starts. Results are checked in the result intent, in the signed
 * files (whose CMS signature is verified against the card's certificate), in the report rows and
 * in the main screen's report sheet. signIn stores the main screen in main and signIntent stores
 * the request in signRequest; later steps read both, so a test must call them first.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenteto.certum.dialogs.DocumentInfoBottomSheet;
import com.fenteto.certum.dialogs.ReportDialogBottomSheet;

import com.fenteto.certum.fragments.FilesTabFragment;
import com.fenteto.certum.models.CardState;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.CertificateType;
import com.fenteto.certum.models.PinLength;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.network.sfs.SignErrorType;
import com.fenteto.certum.services.SignService;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.io.AppExternalFileStore;
import com.fenteto.certum.views.MovieStandIn;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.db.DocumentRecord;
import app.db.ImageAnchorFinder;
import app.db.LocalizationProvider;
import app.db.ReportQuery;
import app.db.SettingsRepository;
import app.model.CertificateProfile;
import app.model.Signature;
import app.model.SigningLog;
import app.model.StampProfile;
import app.model.UserSettings;
import app.storage.FileStore;
import standin.Accounts;
import standin.Await;
import standin.StandInServer;

/**
 * A signed-in user signs PDFs from the files tab through PrepareSignActivity and SignService
 * against the signing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MovieStandIn.class)
public class SignFilesTest {

    /**
     * Started on BASE_PORT before each test and stopped after it, so the next test can start on
     * the same port.
     */
    private StandInServer server;
    /**
     * The account that signs in; a test may replace it before signIn to use a user with other
     * cards or settings.
     */
    private Accounts.User user;
    /**
     * Source PDFs are written here, and the signed copies are read back from here.
     */
    private FileStore files;
    /**
     * Set by signIn; tests that feed a result back to the main screen need it.
     */
    private MainActivity main;
    /**
     * Set by signIntent; its intent is passed to receiveResult so the result reaches the request
     * the main screen made.
     */
    private org.robolectric.shadows.ShadowActivity.IntentForResult signRequest;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(StandInServer.BASE_PORT);
        user = server.accounts().user("jan.kowalski@example.com");
        Application app = RuntimeEnvironment.getApplication();
        files = new AppExternalFileStore("SimplySign", app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void twoPdfsAreSignedWithTheCardsKey() throws Exception {
        byte[] a = pdf("a");
        byte[] b = pdf("b");
        files.write("a.pdf", new ByteArrayInputStream(a));
        files.write("b.pdf", new ByteArrayInputStream(b));
        // Both files checked in the files tab go to one signing run.
        PrepareSignActivity prepare = openPrepareSign(Arrays.asList("a.pdf", "b.pdf"), "Approval");
        // Report rows are keyed by the hash of the signed-in identity.
        int owner = prepare.getSessionManager().getIdentity().hashCode();
        // A report of an earlier signing is not listed again.
        new ReportQuery().insertAll(Arrays.asList(new SigningLog("old.pdf", owner, "old")));
        // The first card's PIN from the server's accounts, so the card accepts it.
        enterPinAndSign(prepare, user.cards.get(0).pin);
        runSignService(prepare);
        Await.until(prepare::isFinishing);

        assertEquals(PrepareSignActivity.signResultCode, shadowOf(prepare).getResultCode());
        // RESULT 0 marks success here; the wrong-PIN test sees 1.
        assertEquals(0, shadowOf(prepare).getResultIntent().getIntExtra("RESULT", -1));
        // Both sources are gone after signing; only the _signed copies remain.
        assertFalse(files.exists("a.pdf"));
        assertFalse(files.exists("b.pdf"));
        // The default reason went with the request into the signature.
        assertEquals("Approval", verifySigned(read("a_signed.pdf"), a, user.cards.get(0)).getReason());
        verifySigned(read("b_signed.pdf"), b, user.cards.get(0));
        // Exactly two rows, one per signed file, though the earlier old.pdf row has the same
        // owner.
        assertEquals(2, new ReportQuery().listByUser(new SettingsRepository()
                .findByHash(prepare.getSessionManager().getIdentity().hashCode())).size());

        // The main screen shows the report sheet: a header and this signing's two files; its buttons
        // switch the tabs.
        new ReportQuery().insertAll(Arrays.asList(new SigningLog("other.pdf", "other".hashCode(), "s")));
        // receiveResult hands the sign screen's code and intent to the main screen as the answer
        // to signRequest; the other.pdf row added just before has another owner hash and must not
        // appear on the sheet.
        shadowOf(main).receiveResult(signRequest.intent, shadowOf(prepare).getResultCode(), shadowOf(prepare).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ReportDialogBottomSheet sheet = (ReportDialogBottomSheet) main.getSupportFragmentManager()
                .findFragmentByTag(ReportDialogBottomSheet.TAG);
        android.app.Dialog dialog = sheet.getDialog();
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.result_file_list)).getAdapter().getItemCount());
        dialog.findViewById(R.id.send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.main_pager);
        // The send button moves the pager to tab 1.
        assertEquals(1, pager.getCurrentItem());
        // A new sheet for the same owner is shown, to check the other button.
        ReportDialogBottomSheet.newInstance(owner).show(main.getSupportFragmentManager(), ReportDialogBottomSheet.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        sheet = (ReportDialogBottomSheet) main.getSupportFragmentManager().findFragmentByTag(ReportDialogBottomSheet.TAG);
        sheet.getDialog().findViewById(R.id.sign_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-next button returns the pager to tab 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void signingGoesOnAfterTheSignScreenIsLeft() throws Exception {
        files.write("a.pdf", new ByteArrayInputStream(pdf("a")));
        // The controller is kept, rather than only the activity, so the screen can be paused after
        // the PIN is entered.
        ActivityController<PrepareSignActivity> prepare = Robolectric.buildActivity(PrepareSignActivity.class,
                signIntent(Arrays.asList("a.pdf"), null)).setup();
        enterPinAndSign(prepare.get(), user.cards.get(0).pin);
        // No screen listens for the service's status any more.
        prepare.pause();
        // The service is still built from the intent the paused screen sent, so it runs with no
        // screen listening.
        runSignService(prepare.get());
        Await.until(() -> {
            try {
                // Success is the signed copy appearing; an IOException from exists becomes an
                // AssertionError so the test fails with it.
                return files.exists("a_signed.pdf");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aPlacedSignatureGoesOnItsPageAndAreaWithTheDefaultLocation() throws Exception {
        byte[] a = pdf("a");
        files.write("a.pdf", new ByteArrayInputStream(a));
        Intent intent = signIntent(Arrays.asList("a.pdf"), null);
        // signIntent has already signed in, so main holds the session whose identity hash keys the
        // rows below.
        int owner = main.getSessionManager().getIdentity().hashCode();
        CertificateProfile location = new CertificateProfile("Szczecin", owner);
        location.setDefault(true);
        // A default location row for this owner; insert must report success.
        assertTrue(new ImageAnchorFinder().insert(location));
        // The box placed on the second page, 100 points from the left and 200 from the top.
        Signature row = new DocumentRecord().findByName(owner, "a.pdf");
        row.setVisualized(true);
        // The stored page number counts from 1, so page 2 is the second page of the two-page PDF.
        row.setPageNumber(2);
        row.setPosX(100);
        row.setPosY(200);
        row.setSignatureWidth(150);
        row.setSignatureHeight(50);
        new DocumentRecord().update(row);
        PrepareSignActivity prepare = Robolectric.buildActivity(PrepareSignActivity.class, intent).setup().get();
        enterPinAndSign(prepare, user.cards.get(0).pin);
        runSignService(prepare);
        Await.until(prepare::isFinishing);

        byte[] signed = read("a_signed.pdf");
        assertEquals("Szczecin", verifySigned(signed, a, user.cards.get(0)).getLocation());
        try (PDDocument document = Loader.loadPDF(signed)) {
            PDAnnotationWidget widget = document.getSignatureFields().get(0).getWidgets().get(0);
            // Page 2 of the stored row is index 1 here, because PDFBox counts pages from 0.
            assertEquals(document.getPage(1).getCOSObject(), widget.getPage().getCOSObject());
            PDRectangle area = widget.getRectangle();
            // PDF y runs up from the bottom of the 792-point-high Letter page, so a box 200 points
            // from the top and 50 high has its lower edge at 792 - 200 - 50 = 542.
            assertEquals(Arrays.asList(100f, 792f - 250f, 150f, 50f), Arrays.asList(area.getLowerLeftX(),
                    area.getLowerLeftY(), area.getWidth(), area.getHeight()));
        }
    }

    @Test
    public void wrongPinIsReportedWithTheRetriesLeft() throws Exception {
        files.write("a.pdf", new ByteArrayInputStream(pdf("a")));
        PrepareSignActivity prepare = openPrepareSign(Arrays.asList("a.pdf"), null);
        // 9999 is not the card's PIN, so the card rejects it.
        enterPinAndSign(prepare, "9999");
        runSignService(prepare);
        Await.until(prepare::isFinishing);

        Intent result = shadowOf(prepare).getResultIntent();
        assertEquals(1, result.getIntExtra("RESULT", -1));
        assertEquals(SignErrorType.BAD_PIN, result.getSerializableExtra("ERROR"));
        // The retries reported are those the card has left after the failed attempt.
        assertEquals(2, user.cards.get(0).pinCounter);
        // The count also travels as a string extra, "2" here.
        assertEquals("2", result.getStringExtra("KEY_ERROR_PARAM"));
        // A failed run leaves the source file in place.
        assertTrue(files.exists("a.pdf"));
    }

    @Test
    public void aFileWhoseCopyFailsItsSha256CheckIsNotSent() throws Exception {
        files.write("a.pdf", new ByteArrayInputStream(pdf("a")));
        Intent intent = signIntent(Arrays.asList("a.pdf"), null);
        // The private copy is altered as soon as it is written, before the copier reads it back.
        File copy = RuntimeEnvironment.getApplication().getFileStreamPath("a.pdf");
        // The callback appends one byte to the copy, so its SHA-256 no longer matches that of the
        // source.
        main.privateFileManager.listObservable(name -> {
            try (FileOutputStream out = new FileOutputStream(copy, true)) {
                out.write('x');
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });

        // The copy failure surfaces from setup() as a RuntimeException whose cause is the
        // IOException.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> Robolectric.buildActivity(PrepareSignActivity.class, intent).setup());
        assertTrue(e.getCause() instanceof IOException);
        // The bad copy is deleted and the source kept, and no service is started, so nothing is
        // sent.
        assertFalse(copy.exists());
        assertTrue(files.exists("a.pdf"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void theSavedDefaultCertificateIsTakenWithoutAsking() throws Exception {
        files.write("a.pdf", new ByteArrayInputStream(pdf("a")));
        // The second card's certificate; its hashCode is saved as the default in the user's
        // settings row.
        CertificateInfo saved = new CertificateInfo(user.cards.get(1).certificate.getEncoded());
        FilesTabFragment tab = signIn(settings -> settings.setDefaultCertificate(saved.hashCode()));
        tab.signFile("a.pdf");
        // peek leaves the start in place, so the get call below can still take it.
        Await.until(() -> shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName()
                .equals(PrepareSignActivity.class.getName()));

        // Unlike in signIntent, no certificate dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        // The intent carries the saved certificate itself, compared with equals.
        assertEquals(saved, shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra("KEY_CERTIFICATE"));
    }

    @Test
    public void aBoxPlacedFromTheSheetIsSignedWhereItStandsAndReported() throws Exception {
        // A user of their own: no default reason or location of other tests lifts the box.
        user = server.accounts().addUser("ola@example.com", "1");
        // A card with PIN 1234 for the new user, so enterPinAndSign below can pass that PIN.
        user.cards.add(new Accounts.Card("1000003", "Qualified card", "Q", "1234", user.email));
        files.write("a.pdf", new ByteArrayInputStream(pdf("a")));
        FilesTabFragment tab = signIn(settings -> {
            // Signature type 4 and font size 14 must turn up on the file's row and in the sign
            // request; with the date option on, the request also carries a date format.
            settings.setDefaultSignature(4);
            settings.setFontSize(14);
            settings.setVisualizeWithDate(true);
        });
        // The cards as the cards screen loaded them.
        SmartCard card = new SmartCard(user.cards.get(0).number, user.cards.get(0).number, false, new PinLength(4, 8),
                user.cards.get(0).validThru, CertificateType.QUALIFIED, CardState.INITIALIZED);
        card.addCertificate(new CertificateInfo(user.cards.get(0).certificate.getEncoded()));
        main.getAppSession().add(card);
        // The list is laid out so its first row exists and its details button can be clicked.
        RecyclerView list = tab.requireView().findViewById(R.id.files_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // The details button opens DocumentInfoBottomSheet; idling shows it before its
        // add-visualization button is pressed.
        list.getChildAt(0).findViewById(R.id.item_button_details).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DocumentInfoBottomSheet) main.getSupportFragmentManager().findFragmentByTag(DocumentInfoBottomSheet.TAG))
                .getDialog().findViewById(R.id.button_add_visualization).performClick();
        // This intent opens the preview for a result; the final result is later delivered against
        // it.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        DocumentPreviewWithSignatureActivity preview = Robolectric.buildActivity(
                DocumentPreviewWithSignatureActivity.class, opened).setup().visible().get();
        // visible() attaches the window so views get positions; the 200 ms idle lets delayed UI
        // work run before the box is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        View box = preview.findViewById(R.id.signature_colored_layout);
        View attach = preview.findViewById(R.id.signature_attach_button_layout);
        assertTrue(box.isShown() && attach.isShown());

        // Attached where it starts, the box is stored on the file's row with the user's look.
        attach.performClick();
        Signature row = new DocumentRecord().findByName(main.getSessionManager().getIdentity().hashCode(), "a.pdf");
        // The values are visualized, page 1, width 200, height 100, type 4 and font 14; the last
        // two come from the settings given to signIn.
        assertEquals(Arrays.asList(true, 1, 200, 100, 4, 14), Arrays.asList(row.isVisualized(), row.getPageNumber(),
                row.getSignatureWidth(), row.getSignatureHeight(), row.getSignatureType(), row.getFontSize()));
        // A tap on the placed box edits it again; a finger drags it 30 right and 40 down.
        touch(preview, box, 0, 0);
        assertTrue(attach.isShown());
        // The drag moves the box by 30 and 40, which shows up as the first two numbers of the
        // request's area below.
        touch(preview, box, 30, 40);
        attach.performClick();
        preview.findViewById(R.id.preview_sign_button).performClick();
        Intent sign = shadowOf(preview).getNextStartedActivity();
        // FLAG_ACTIVITY_FORWARD_RESULT passes the sign screen's result past the finishing preview
        // to the main screen that started it.
        assertTrue(preview.isFinishing() && (sign.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        PrepareSignActivity prepare = Robolectric.buildActivity(PrepareSignActivity.class, sign).setup().get();
        enterPinAndSign(prepare, user.cards.get(0).pin);
        runSignService(prepare);
        Await.until(prepare::isFinishing);

        // The request body's area holds the dragged position 30, 40 followed by width 200 and
        // height 100, matching the row's stored size.
        String request = server.lastRequest("/sfs/pades/v2/services/sign");
        // The facsimile type's image comes from the image service; the date the box was placed goes too.
        assertTrue(request, request.contains("\"area\":[30,40,200,100]") && request.contains("\"size\":14")
                && request.contains("\"signature\":{\"type\":\"ims\"") && request.contains("\"dateFormat\":\"yyyy-MM-dd\""));
        // The result, forwarded past the preview, brings up the main screen's report sheet.
        shadowOf(main).receiveResult(opened, shadowOf(prepare).getResultCode(), shadowOf(prepare).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(ReportDialogBottomSheet.TAG));
    }

    /** A finger put on the view in the preview's window, moved by (dx, dy) and lifted. */
    private static void touch(DocumentPreviewWithSignatureActivity preview, View view, int dx, int dy) {
        // Idling 100 ms first lets pending UI work settle, so the location read next is current.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = preview.getWindow().getDecorView();
        // Events go to the decor view so normal dispatch routes them to the view under the point;
        // the 5-pixel offset keeps the point inside the box, and the times 0, 10 and 20 keep down,
        // move and up in order.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + 5 + dx, at[1] + 5 + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, at[0] + 5 + dx, at[1] + 5 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in, saves the default reason when given, checks the files in the files tab, signs the
     * first one and opens the screen it starts.
     */
    private PrepareSignActivity openPrepareSign(List<String> names, String reason) throws Exception {
        // Built from the intent signIntent returns; main and signRequest are set along the way.
        return Robolectric.buildActivity(PrepareSignActivity.class, signIntent(names, reason)).setup().get();
    }

    /** The intent the files tab starts PrepareSignActivity with; the main screen stays in {@link #main}. */
    private Intent signIntent(List<String> names, String reason) throws Exception {
        // These tests change no settings.
        FilesTabFragment tab = signIn(settings -> { });
        // A non-null reason becomes this owner's default StampProfile row, which the Approval test
        // then finds in the signature.
        if (reason != null) {
            StampProfile row = new StampProfile(reason, main.getSessionManager().getIdentity().hashCode());
            row.setDefault(true);
            assertTrue(new LocalizationProvider().insert(row));
        }
        RecyclerView list = tab.requireView().findViewById(R.id.files_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Each visible row's box is checked when its file name is in names and cleared otherwise.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.item_checkbox);
            box.setChecked(names.contains(((TextView) list.getChildAt(i).findViewById(R.id.file_filename)).getText().toString()));
        }
        // Signing starts from the first name; the other checked files join the same run.
        tab.signFile(names.get(0));
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        // Two cards and no default: the user picks the first one's certificate.
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so a result can later be delivered to main against this request.
        signRequest = shadowOf(main).getNextStartedActivityForResult();
        // Compared as sets, so only which files are sent is checked, not their order.
        assertEquals(new HashSet<>(names), new HashSet<>(signRequest.intent.getStringArrayListExtra("FILENAMES")));
        return signRequest.intent;
    }

    /**
     * Signs in, lets settings change the user's settings row, and opens the main screen (kept in
     * {@link #main}); returns its files tab.
     */
    private FilesTabFragment signIn(java.util.function.Consumer<UserSettings> settings) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // performLogin is given a token the server's accounts issued for user.
        login.performLogin(server.accounts().issueToken(user), 3600);
        // Login ends by starting the next screen; peek leaves that start for
        // getNextStartedActivity below.
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The settings row is keyed by the identity hash; it is changed and saved before
        // MainActivity is built, so the main screen starts with it.
        UserSettings row = new SettingsRepository().findByHash(login.getSessionManager().getIdentity().hashCode());
        settings.accept(row);
        new SettingsRepository().save(row);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        // The files tab is searched for among the fragments of the main screen; if none is found,
        // the test fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FilesTabFragment) {
                return (FilesTabFragment) fragment;
            }
        }
        throw new AssertionError("no files tab");
    }

    private void enterPinAndSign(PrepareSignActivity prepare, String pin) {
        // Idling first lets the screen finish its start-up work before the PIN field is used;
        // idling after the click runs what the click posted, so the service start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) prepare.findViewById(R.id.pin_input)).setText(pin);
        prepare.findViewById(R.id.sign_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runSignService(PrepareSignActivity prepare) {
        // Robolectric records a started service but does not run it, so the test builds
        // SignService from that intent and delivers one start command, with flags 0 and start id
        // 1.
        Intent intent = shadowOf(prepare).getNextStartedService();
        assertNotNull(intent);
        assertEquals(SignService.class.getName(), intent.getComponent().getClassName());
        ServiceController<SignService> service = Robolectric.buildService(SignService.class, intent).create();
        service.startCommand(0, 1);
    }

    private byte[] read(String name) throws Exception {
        try (InputStream in = files.openSource(name).getStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the whole stream into memory.
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Checks that the signed file is the original with the signature appended, and that the
     * signature's CMS verifies with the card's certificate over its /ByteRange: the whole file but
     * the /Contents.
     */
    private static PDSignature verifySigned(byte[] signed, byte[] original, Accounts.Card card) throws Exception {
        // ISO-8859-1 maps each byte to one char, so equal strings mean the signed file starts with
        // the original's exact bytes.
        assertEquals(new String(original, StandardCharsets.ISO_8859_1),
                new String(signed, 0, original.length, StandardCharsets.ISO_8859_1));
        try (PDDocument document = Loader.loadPDF(signed)) {
            PDSignature signature = document.getLastSignatureDictionary();
            int[] range = signature.getByteRange();
            // The range's first part starts at offset 0 and its second part ends at the file's
            // length, so nothing outside the /Contents is left unsigned.
            assertEquals(Arrays.asList(0, signed.length), Arrays.asList(range[0], range[2] + range[3]));
            CMSSignedData data = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(signed)),
                    signature.getContents(signed));
            SignerInformation signer = data.getSignerInfos().getSigners().iterator().next();
            // verify fails if the signed bytes or the signature value do not match the
            // certificate's key.
            assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(card.certificate)));
            return signature;
        }
    }

    /** A two-page PDF titled with the text. */
    private static byte[] pdf(String text) throws IOException {
        try (PDDocument document = new PDDocument()) {
            // Two Letter pages, so a signature can be placed on page 2; the title makes each
            // file's bytes differ.
            document.addPage(new PDPage(PDRectangle.LETTER));
            document.addPage(new PDPage(PDRectangle.LETTER));
            document.getDocumentInformation().setTitle(text);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }
}
