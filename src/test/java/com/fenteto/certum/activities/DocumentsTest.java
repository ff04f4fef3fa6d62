/*
 * Checks the documents screen through MainActivity, with the PDFs placed in the app's folder
 * before the screen first resumes. The start helper builds MainActivity in steps: it creates the
 * activity, gives the session an identity and a card, writes the named files, and only then starts
 * and resumes it, so the first listing already sees them. The list and names helpers lay out a
 * tab's RecyclerView and read the file names from its rows. One test signs in on
 * LoginUsingOtherDeviceActivity against StandInServer and follows the intent it passes on into the
 * main screen and then the preview.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.Issuer;
import com.fenteto.certum.simplysign.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.util.Date;
import com.fenteto.certum.models.*;
import standin.Await;
import standin.StandInServer;
import java.io.File;
import java.nio.file.Files;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.fenteto.certum.dialogs.DocumentInfoBottomSheet;
import java.util.ArrayList;
import java.util.List;

import app.db.DocumentRecord;
import app.db.SettingsRepository;
import app.model.Signature;
import app.model.UserSettings;
import com.fenteto.certum.utils.io.AppExternalFileStore;

/**
 * The documents screen: the two tabs list the PDFs of the app's folder, a PDF opened from another
 * app is copied in, and the document sheet deletes a file.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /**
     * A static counter shared by all instances of the class; JUnit builds a fresh instance for
     * each test method, so the field initializer below runs once per test and gives jan1, jan2 and
     * so on.
     */
    private static int users;
    // Each test signs in as its own user: the app's database outlives a test.
    private final String OWNER = "jan" + (++users) + "@example.com";

    private AppExternalFileStore folder;
    /**
     * Every file the tests write gets these same bytes, whatever its extension, notes.txt
     * included.
     */
    private static final byte[] PDF = "%PDF-1.4\n%%EOF\n".getBytes();

    /**
     * Runs before each test, so the owner's settings row exists before any repository call below
     * looks it up by the same hash.
     */
    @Before
    public void setUp() {
        // What sign-in leaves: the user's settings row, keyed by the owner's hash.
        UserSettings settings = new UserSettings(OWNER.hashCode());
        settings.setMail(OWNER);
        new SettingsRepository().insert(settings);
    }

    @Test
    public void tabsListTheFolder() throws Exception {
        // A file this app signed has a self-signed row; it belongs to the signed tab.
        Signature signed = new Signature("signed.pdf", "signed.pdf", OWNER.hashCode());
        signed.setSelfSigned(true);
        signed.setSignerName("Jan Kowalski");
        new DocumentRecord().insert(signed);
        // Only signed.pdf gets a row from the test; the other three names are just files in the
        // folder when the screen first loads.
        MainActivity main = start(new Intent(), "a.pdf", "b.pdf", "notes.txt", "signed.pdf");
        // Both sides are sorted lists, so the order the adapter uses doesn't matter; notes.txt
        // shows up in neither tab.
        assertEquals(listOf("a.pdf", "b.pdf"), names(main, 0));
        assertEquals(listOf("signed.pdf"), names(main, 1));
    }

    @Test
    public void pdfOpenedFromAnotherAppGoesThroughTheLoginThenIsCopiedInAndShown() throws Exception {
        // The cache directory lies outside the app's folder, so the file has to be copied in
        // before it can be listed.
        File outside = new File(RuntimeEnvironment.getApplication().getCacheDir(), "contract.pdf");
        Files.write(outside.toPath(), PDF);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(outside), "application/pdf");
        // The manifest hands the file to the login screen, which passes it on after the login.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(LoginUsingOtherDeviceActivity.class.getName(), target.activityInfo.name);
        // The login calls the server, so it runs only while the server is up; stopping it in
        // finally frees the port even when an assertion in the block fails.
        StandInServer server = StandInServer.start(StandInServer.BASE_PORT);
        Intent next;
        try {
            Await.deviceOnline();
            LoginUsingOtherDeviceActivity login = Robolectric.buildActivity(LoginUsingOtherDeviceActivity.class,
                    view.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name)).setup().get();
            ((TextView) login.findViewById(R.id.email_et)).setText("jan.kowalski@example.com");
            ((TextView) login.findViewById(R.id.token_et)).setText("123456");
            login.findViewById(R.id.loginBtn).performClick();
            // The login button's work finishes asynchronously, so this polls until the screen
            // finishes before taking the intent it started.
            Await.until(login::isFinishing);
            next = shadowOf(login).getNextStartedActivity();
        } finally {
            server.stop();
        }
        // The intent the login started still carries the PDF's location, so this main screen
        // copies the file in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work posted to the main looper, so the copy and the list refresh are done
        // before the tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listOf("contract.pdf"), names(main, 0));
        // Besides listing the copied file, the main screen opens its preview right away, titled
        // with the file name.
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentPreviewActivity.class.getName(), preview.getComponent().getClassName());
        DocumentPreviewActivity shown = Robolectric.buildActivity(DocumentPreviewActivity.class, preview)
                .setup().get();
        assertEquals("contract.pdf", ((Toolbar) shown.findViewById(R.id.main_toolbar)).getTitle().toString());
    }

    @Test
    public void deleteAfterConfirmationRemovesFileAndRow() throws Exception {
        MainActivity main = start(new Intent(), "a.pdf", "b.pdf");
        RecyclerView list = list(main, 0);
        // The name is read before deleting because the test doesn't rely on which file the first
        // row shows.
        String removed = ((TextView) list.getChildAt(0).findViewById(R.id.file_filename)).getText().toString();
        list.getChildAt(0).findViewById(R.id.item_button_details).performClick();
        // Lets the bottom sheet fragment commit, so it can be found by its TAG.
        shadowOf(Looper.getMainLooper()).idle();
        DocumentInfoBottomSheet sheet = (DocumentInfoBottomSheet) main.getSupportFragmentManager()
                .findFragmentByTag(DocumentInfoBottomSheet.TAG);
        sheet.getDialog().findViewById(R.id.button_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The remove button opens a confirmation dialog; nothing is deleted until its positive
        // button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> left = names(main, 0);
        assertEquals(1, left.size());
        assertFalse(left.contains(removed));
        assertFalse(folder.exists(removed));
        // The test inserts no rows here, so the rows counted are ones the app made for a.pdf and
        // b.pdf; deleting one file must also drop its row, leaving one.
        assertEquals(1, new DocumentRecord().findNotSelfSigned(
                new SettingsRepository().findByHash(OWNER.hashCode())).size());
    }

    private MainActivity start(Intent intent, String... files) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setClass keeps whatever action, data and extras the caller put on the intent.
        intent.setClass(context, MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        // The activity is taken before create so the session can be filled between create and
        // start.
        MainActivity main = controller.get();
        controller.create();
        // Identity and card are set after create but before start, so the screen's first load runs
        // as a signed-in user holding a card.
        main.getAppSession().setIdentity(new Identity(OWNER, Issuer.CERTUM));
        main.getAppSession().add(card());
        // The app's folder, as another app or the signing service fills it.
        folder = new AppExternalFileStore("SimplySign", RuntimeEnvironment.getApplication());
        for (String name : files) {
            folder.write(name, new ByteArrayInputStream(PDF));
        }
        // visible() attaches the window; the idle below then runs the posted list loading.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A card with the certificate the card service hands out, as the cards screen loads it. */
    private static SmartCard card() throws Exception {
        // A separate server is started only to read the certificate of the user's first card, and
        // it is stopped again once the card is built.
        StandInServer server = StandInServer.start(0);
        try {
            // 86,400,000 ms is 24 × 60 × 60 × 1000, one day, so the card expires a day after the
            // test starts.
            SmartCard card = new SmartCard("1000001", "1000001", false, new PinLength(4, 8),
                    new Date(System.currentTimeMillis() + 86_400_000L), CertificateType.QUALIFIED,
                    CardState.INITIALIZED);
            card.addCertificate(new CertificateInfo(server.accounts().user("jan.kowalski@example.com")
                    .cards.get(0).certificate.getEncoded()));
            return card;
        } finally {
            server.stop();
        }
    }

    private static RecyclerView list(MainActivity main, int tab) {
        // Takes the fragment at the tab's index, so this relies on the fragment manager holding
        // the tab fragments in tab order.
        Fragment fragment = main.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView list = fragment.requireView().findViewById(R.id.files_list);
        // Robolectric doesn't lay out views by itself; without measure and a 4000-pixel-tall
        // layout the RecyclerView would bind no rows and have no children to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static List<String> names(MainActivity main, int tab) {
        RecyclerView list = list(main, tab);
        List<String> names = new ArrayList<>();
        // Only bound rows are children, so this sees every file only because the layout above is
        // tall enough for all of them.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_filename)).getText().toString());
        }
        java.util.Collections.sort(names);
        return names;
    }

    private static List<String> listOf(String... names) {
        // Returns an ArrayList so that List.equals compares it element by element with the result
        // of names.
        List<String> list = new ArrayList<>();
        java.util.Collections.addAll(list, names);
        return list;
    }
}
