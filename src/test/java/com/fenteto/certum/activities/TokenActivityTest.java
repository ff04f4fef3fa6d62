/*
 * Drives TokenActivity under Robolectric after ActivationService.setSlaveMode, with TOTP accounts
 * added to AccountStore from otpauth URIs. The tests check that the shown code equals one computed
 * here by totp from the selected account's secret, that a long click copies it, and that the
 * account picker switches accounts, closes itself after the screen is recreated, and ends in a
 * "new" row that leads through the activation screens to a second account. Work posted to the main
 * looper is flushed with idle before each check, and pickerList lays the sheet's list out by hand
 * so its rows can be clicked. Only the last test needs a StandInServer, started on BASE_PORT.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.fragments.AccoutSelectorFragment;
import com.fenteto.certum.simplysign.R;

import org.apache.commons.codec.binary.Base32;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import account.AccountStore;
import app.json.OtpUriParser;
import appmode.ActivationService;
import standin.Await;
import standin.StandInServer;
import storage.ActivationContext;

/** The one-time-code screen in token mode. */
@RunWith(RobolectricTestRunner.class)
public class TokenActivityTest {

    /**
     * Base32 secrets carried by the otpauth URIs; totp decodes them the same way to predict the
     * digits the screen shows.
     */
    private static final String FIRST = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    private static final String SECOND = "JBSWY3DPEHPK3PXPJBSWY3DPEHPK3PXP";

    @Test
    public void showsSelectedAccountsCodeSwitchesAccountsAndCopiesTheCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new ActivationService().setSlaveMode(new ActivationContext(context));
        AccountStore store = new AccountStore(context);
        store.addAccount(OtpUriParser.getInstance().parse("otpauth://totp/Certum:jan@example.com?secret=" + FIRST + "&issuer=Certum"));
        store.addAccount(OtpUriParser.getInstance().parse("otpauth://totp/Certum:ewa@example.com?secret=" + SECOND + "&issuer=Certum"));
        // The selection is static on AccountStore; index 0 is the first account added, so the
        // screen opens on FIRST.
        AccountStore.setSelectedAccount(0);

        TokenActivity activity = Robolectric.buildActivity(TokenActivity.class, TokenActivity.createIntent(context)).setup().get();
        TextView code = activity.findViewById(R.id.token_number);
        assertShows(code, FIRST);
        assertEquals("jan@example.com", ((TextView) activity.findViewById(R.id.user_email_label)).getText().toString());

        // Time sync shows the clock offset of the codes (none here).
        activity.findViewById(R.id.time_sync_tv).performClick();
        // The click posts the snackbar; idling the main looper lets it show before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(context.getString(R.string.login_time_diffrence_annoucment) + " 0s.", snackbar.getText().toString());

        activity.findViewById(R.id.generate_token_layout).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label groups the digits with spaces, while the clip holds the bare code, so the
        // spaces are stripped before comparing.
        assertEquals(code.getText().toString().replace(" ", ""), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The account picker lists both accounts, then "new"; choosing the second switches the code.
        activity.findViewById(R.id.change_user_btn).performClick();
        RecyclerView list = pickerList(activity);
        // Two accounts plus the trailing "new" row give 3 items, so position 1 below is the second
        // account, not the "new" row.
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(code, SECOND);
        assertEquals("ewa@example.com", ((TextView) activity.findViewById(R.id.user_email_label)).getText().toString());

    }

    /** A picker restored without its listener closes instead of crashing on the next tap. */
    @Test
    public void pickerOpenWhileTheScreenIsRecreatedCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new ActivationService().setSlaveMode(new ActivationContext(context));
        new AccountStore(context).addAccount(OtpUriParser.getInstance().parse("otpauth://totp/Certum:jan@example.com?secret=" + FIRST + "&issuer=Certum"));
        AccountStore.setSelectedAccount(0);
        ActivityController<TokenActivity> controller = Robolectric.buildActivity(TokenActivity.class, TokenActivity.createIntent(context)).setup();
        controller.get().findViewById(R.id.change_user_btn).performClick();
        pickerList(controller.get());

        // Recreation rebuilds the activity and restores the open sheet from saved state; after
        // idling, its tag must no longer be found.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("AccoutSelectorFragment"));
    }

    @Test
    public void newRowOfThePickerAddsASecondAccount() throws Exception {
        // Unlike the other tests this one activates against a server, started on the fixed
        // BASE_PORT and stopped in finally even when an assertion fails.
        StandInServer server = StandInServer.start(StandInServer.BASE_PORT);
        try {
            Await.deviceOnline();
            Context context = RuntimeEnvironment.getApplication();
            new ActivationService().setSlaveMode(new ActivationContext(context));
            AccountStore store = new AccountStore(context);
            store.addAccount(OtpUriParser.getInstance().parse("otpauth://totp/Certum:jan@example.com?secret=" + FIRST + "&issuer=Certum"));
            AccountStore.setSelectedAccount(0);
            TokenActivity activity = Robolectric.buildActivity(TokenActivity.class, TokenActivity.createIntent(context)).setup().get();

            // The picker lists the account, then "new", which opens the activation.
            activity.findViewById(R.id.change_user_btn).performClick();
            // With only one account, position 1 is the "new" row, unlike the first test where it
            // is the second account.
            pickerList(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("AccoutSelectorFragment"));
            // Robolectric records the started intent without launching it, so the test builds
            // AuthenticationDataActivity from it by hand, and ActivateActivity the same way below.
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(AuthenticationDataActivity.class.getName(), open.getComponent().getClassName());

            AuthenticationDataActivity screen = Robolectric.buildActivity(AuthenticationDataActivity.class, open).setup().get();
            screen.findViewById(R.id.other_activation_methods).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.activation_code_container).performClick();
            ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            ((EditText) activate.findViewById(R.id.activation_code_et)).setText("ABCD1234EFGH567Z");
            activate.findViewById(R.id.activate_btn).performClick();
            // Activation ends asynchronously; the wait stops once the new account stands after the
            // existing one at index 1.
            Await.until(() -> store.getAccounts().size() == 2);
            assertEquals("jan.kowalski@example.com", store.getAccounts().get(1));
        } finally {
            // Flushes pending main-looper work before the server stops.
            shadowOf(Looper.getMainLooper()).idle();
            server.stop();
        }
    }

    /**
     * Idling first lets the sheet committed by the click attach so it is found by its tag.
     * Measuring and laying out into 1000 by 2000 px binds the rows, since
     * findViewHolderForAdapterPosition only returns holders that are laid out.
     */
    private static RecyclerView pickerList(TokenActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        AccoutSelectorFragment sheet = (AccoutSelectorFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("AccoutSelectorFragment");
        RecyclerView list = sheet.requireView().findViewById(R.id.account_selector_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** The screen shows the RFC 6238 code (HMAC-SHA1, 6 digits, 30 s) of the secret at this time. */
    private static void assertShows(TextView view, String secret) throws Exception {
        // The label is read between two clock samples; if a 30-second step boundary falls between
        // them, the shown code matches the code of one of the two, so the check does not fail on
        // the boundary.
        long before = System.currentTimeMillis();
        String shown = view.getText().toString().replace(" ", "");
        long after = System.currentTimeMillis();
        assertTrue(shown, shown.equals(totp(secret, before)) || shown.equals(totp(secret, after)));
    }

    /**
     * The counter is millis / 1000 / 30 written as an 8-byte big-endian long and signed with
     * HMAC-SHA1 under the Base32-decoded secret. For example, millis 90_000 gives counter 3, the
     * same as any time up to 119_999.
     */
    private static String totp(String secret, long millis) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(new Base32().decode(secret), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 1000 / 30).array());
        // The low 4 bits of the last hash byte choose an offset from 0 to 15; the 4 bytes there,
        // with the sign bit masked off, form a 31-bit number whose last six decimal digits,
        // zero-padded by %06d, are the code.
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
        return String.format("%06d", binary % 1_000_000);
    }
}
