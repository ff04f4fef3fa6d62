/*
 * Checks the main screen's monthly audit report end to end against a StandInServer started fresh
 * for each test. Each test logs in by passing a token that the server issued straight to
 * LoginActivity.performLogin, opens the main screen with the intent the login started, and picks
 * Report from the toolbar menu. The month comes from a picker dialog fragment or from the first
 * tap on the date field, the confirm button sends the request, and the returned PDF path reaches
 * DocumentPreviewActivity as the EXTRA_FILE_PATH extra. The second test places signings for two
 * users in two years and checks that only the user's signing of the picked month appears in the
 * PDF's text.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.fenteto.certum.dialogs.ReportGenerationDialog;
import com.fenteto.certum.simplysign.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.Accounts;
import standin.Await;
import standin.StandInServer;

/**
 * The main screen's monthly report: a month of the last twelve picked in ReportGenerationDialog
 * is sent to the audit stand-in, and the PDF it returns is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthlyReportTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(StandInServer.BASE_PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedMonthIsReportedAndOpened() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // performLogin skips the form: it is given a token the server has already issued for the
        // user, with 3600 as its second argument.
        login.performLogin(server.accounts().issueToken(server.accounts().user("jan.kowalski@example.com")), 3600);
        // peek leaves the intent in place, so getNextStartedActivity on the next line can still
        // take it.
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();

        assertTrue(((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.menu_main_report, 0));
        // The report menu item shows ReportGenerationDialog directly, so it is the latest dialog.
        ReportGenerationDialog dialog = (ReportGenerationDialog) ShadowDialog.getLatestDialog();
        // No month picked yet: confirm can't be pressed.
        assertFalse(dialog.findViewById(R.id.report_generation_confirm_btn).isEnabled());
        dialog.findViewById(R.id.edit_text_report_date).performClick();
        // Lets the picker's dialog fragment commit, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("MonthYearPickerDialog")).getDialog();
        NumberPicker months = picker.findViewById(R.id.numberPicker);
        // The oldest month offered is eleven months back; nothing before it can be picked.
        months.setValue(-1);
        // The value is held at the picker's lowest index, 0, which stands for the oldest month
        // offered.
        assertEquals(0, months.getValue());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.report_generation_confirm_btn).performClick();
        Await.until(() -> shadowOf(main).peekNextStartedActivity() != null);

        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -11);
        // The expected label is today's month minus eleven, the month at index 0, formatted as
        // year-month; Locale.ENGLISH keeps the digits ASCII whatever the default locale is.
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(first.getTime());
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // ISO-8859-1 maps each byte to one character, so the file's raw bytes can be searched with
        // contains.
        String pdf = new String(Files.readAllBytes(Paths.get(preview.getStringExtra("EXTRA_FILE_PATH"))),
                StandardCharsets.ISO_8859_1);
        assertTrue(pdf.contains("Audit report " + month));
    }

    @Test
    public void theReportListsTheUsersSignaturesOfThatMonthOnly() throws Exception {
        Accounts.User jan = server.accounts().user("jan.kowalski@example.com");
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        X509Certificate certificate = jan.cards.get(0).certificate;
        // Signings "a" are Jan's this month, "b" another user's this month and "c" Jan's a year
        // ago; only "a" matches both the user and the month.
        server.accounts().signings.add(new Accounts.Signing(jan.email, new Date(), "a".repeat(64), certificate));
        server.accounts().signings.add(new Accounts.Signing("anna.nowak@example.com", new Date(), "b".repeat(64), certificate));
        server.accounts().signings.add(new Accounts.Signing(jan.email, lastYear.getTime(), "c".repeat(64), certificate));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // As in the first test, login goes through performLogin with a token the server issued,
        // here for Jan.
        login.performLogin(server.accounts().issueToken(jan), 3600);
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();

        assertTrue(((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.menu_main_report, 0));
        ReportGenerationDialog dialog = (ReportGenerationDialog) ShadowDialog.getLatestDialog();
        // The first tap on the date field picks this month.
        dialog.findViewById(R.id.edit_text_report_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms without opening a picker; the month set by the first tap is enough to enable
        // the button.
        dialog.findViewById(R.id.report_generation_confirm_btn).performClick();
        Await.until(() -> shadowOf(main).peekNextStartedActivity() != null);

        String text;
        // PDFBox loads the file and its text stripper extracts the page text, so the hashes are
        // found even where the content isn't stored as plain bytes.
        try (PDDocument report = Loader.loadPDF(new File(shadowOf(main).getNextStartedActivity()
                .getStringExtra("EXTRA_FILE_PATH")))) {
            text = new PDFTextStripper().getText(report);
        }
        assertTrue(text.contains("a".repeat(64)));
        assertFalse(text.contains("b".repeat(64)));
        assertFalse(text.contains("c".repeat(64)));
    }
}
