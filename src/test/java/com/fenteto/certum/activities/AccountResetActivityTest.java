/*
 * Drives both account-reset routes on Robolectric against the server on its fixed base port. Each
 * test reaches the reset host through the other-activation-methods screen and builds the child
 * screen from the intent the host started for a result. It completes the child, then hands the
 * child's result code and intent back to the host. The shared check expects one stored account
 * containing the e-mail, a six-digit OTP, and DeviceFunctionActivity started by the host.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import account.AccountStore;
import com.fenteto.certum.simplysign.R;
import standin.Await;
import standin.StandInServer;

/**
 * The account reset screen, reached from the other activation methods, starts the reset by code or the paperless identity check; the otpauth
 * URI either hands back becomes a stored account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountResetActivityTest {

    private static final String EMAIL = "jan.kowalski@example.com";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(StandInServer.BASE_PORT);
        Await.deviceOnline();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void resetCodeIsCheckedThenGivesAnAccount() throws Exception {
        AccountResetActivity host = host();
        host.findViewById(R.id.manual_reset_btn).performClick();
        // This recorded intent builds the child and is later matched again when its result is
        // handed back.
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        ManualResetActivity reset = Robolectric.buildActivity(ManualResetActivity.class, open.intent).setup().get();
        EditText label = reset.findViewById(R.id.edit_text_label);
        EditText code = reset.findViewById(R.id.edit_text_secret_code);
        label.setText(EMAIL);

        // Sixteen characters, none of them Base32: refused on the screen.
        code.setText("1111189999011110");
        reset.findViewById(R.id.button_finish).performClick();
        // Runs whatever the click posted on the main looper; the code field must then carry an
        // error and the screen must stay open.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(code.getError());
        assertFalse(reset.isFinishing());

        code.setText("MFRGGZDFMZTWQ2LK");
        reset.findViewById(R.id.button_finish).performClick();
        // The accepted code is handled asynchronously, so the test polls until the screen finishes
        // instead of idling once.
        Await.until(reset::isFinishing);
        handBack(host, open, reset);
        assertAccountStored(host);
    }

    @Test
    public void paperlessIdentityCheckGivesAnAccount() throws Exception {
        AccountResetActivity host = host();
        host.findViewById(R.id.paperless_reset_btn).performClick();
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        PaperlessLoginActivity paperless = Robolectric.buildActivity(PaperlessLoginActivity.class, open.intent)
                .setup().get();
        ((EditText) paperless.findViewById(R.id.user_id_et)).setText(EMAIL);
        paperless.findViewById(R.id.validate_user_id_btn).performClick();
        RecyclerView questions = paperless.findViewById(R.id.verification_questions_container_rv);
        // The question rows appear only after the server's answer for this e-mail, and three of
        // them are expected.
        Await.until(() -> questions.getChildCount() == 3);

        // Each row is answered by its title, not by its position.
        for (int i = 0; i < questions.getChildCount(); i++) {
            String title = questions.getChildAt(i).<android.widget.TextView>findViewById(R.id.item_title)
                    .getText().toString();
            EditText value = questions.getChildAt(i).findViewById(R.id.item_value);
            value.setText(answer(paperless, title));
        }
        paperless.findViewById(R.id.continue_activation_btn).performClick();
        Await.until(paperless::isFinishing);
        handBack(host, open, paperless);
        assertAccountStored(host);
    }

    /**
     * Compares the title with the localized first-name and last-name strings; any other title gets
     * the birth date, so a fourth kind of question would also be answered with a date.
     */
    private static String answer(Activity screen, String title) {
        if (title.equals(screen.getString(R.string.validation_data_required_firstname))) {
            return "Jan";
        }
        if (title.equals(screen.getString(R.string.validation_data_required_lastname))) {
            return "Kowalski";
        }
        return "1980-01-01";
    }

    /** The reset host as the reset choice of the other activation methods opens it. */
    private static AccountResetActivity host() {
        AuthenticationDataActivity screen = Robolectric.buildActivity(AuthenticationDataActivity.class,
                AuthenticationDataActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        screen.findViewById(R.id.other_activation_methods).performClick();
        // Lets the work posted by the first click run before the reset tile is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.account_reset_container).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The tile must open AccountResetActivity with a plain start, not a start for a result.
        assertEquals(AccountResetActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AccountResetActivity.class, open).setup().get();
    }

    private static void handBack(AccountResetActivity host, ShadowActivity.IntentForResult open, Activity child) {
        // receiveResult hands the child's result to the host as a returning activity would; idling
        // then runs what the host does in response, such as storing the account and starting the
        // next screen.
        shadowOf(host).receiveResult(open.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertAccountStored(AccountResetActivity host) {
        // A new AccountStore on the host's context reads back what the result handling stored.
        AccountStore store = new AccountStore(host);
        assertEquals(1, store.getAccounts().size());
        assertTrue(store.getAccounts().get(0).contains(EMAIL));
        assertTrue(store.getOtp().matches("\\d{6}"));
        // The device-function screen is started by the host after it handles the result, not by
        // the child.
        assertEquals(DeviceFunctionActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
