/*
 * Tests the card list, the default-certificate choice and the PIN change against the server's card
 * data, which a test can edit through server.accounts(). Setup clears DatabaseHelper's static
 * instance by reflection. openCards puts a token, identity and settings row in place, opens the
 * cards screen from the main menu and waits for its refresh to end. The PIN tests open
 * MultiFragmentActivity from the qualified card's link and enter the old PIN, then the new PIN and
 * its confirmation. They then check the result text and the card's pin and pinCounter as the
 * server holds them.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenteto.certum.fragments.ChangePinConfirmFragment;
import com.fenteto.certum.fragments.ResultChangePinFragment;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.Issuer;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.serializers.GsonSerializer;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Date;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import api.CertificateApiClient;
import api.ErrorCode;
import app.db.SettingsRepository;
import app.model.UserSettings;
import app.signing.db.DatabaseHelper;
import standin.Accounts;
import standin.Await;
import standin.StandInServer;

/**
 * The cards screen and the PIN change, from the main screen's menu, against the stand-in card
 * service on its fixed port.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    private static final String EMAIL = "jan.kowalski@example.com";

    private StandInServer server;
    private Accounts.Card qualified;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(StandInServer.BASE_PORT);
        // The database helper is a per-process singleton; each test runs on a fresh application.
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // The field is static, so it is read and set with a null target.
        helper.set(null, null);
        // The user's first card on the server, kept so tests can read its PIN and retry counter
        // after a change.
        qualified = server.accounts().user(EMAIL).cards.get(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cardListAndDefaultCertificateSaved() throws Exception {
        Accounts.User user = server.accounts().user(EMAIL);
        // The service lists the common card first and an expired card last.
        user.cards.add(0, user.cards.remove(1));
        Accounts.Card expired = new Accounts.Card("1000003", "Old card", "Q", "1111", EMAIL);
        // 86,400,000 ms is one day, so the card ran out a day before now.
        expired.validThru = new Date(System.currentTimeMillis() - 86_400_000L);
        user.cards.add(expired);

        CardActivity cards = openCards();
        RecyclerView list = cards.findViewById(R.id.recycler_view_card);
        // Position 0 is the default-certificate header, and the qualified card comes before the
        // common one although the server lists the common card first; with the header, three items
        // leave no row for the expired card.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(rowText(list, 1, R.id.kind_of_card).contains("Qualified card"));
        assertTrue(rowText(list, 2, R.id.kind_of_card).contains("Common card"));
        assertEquals("Not specified", rowText(list, 0, R.id.chosen_cert_text));

        // The header opens the choice; the qualified card's certificate is chosen; back saves it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.change_cert_layout).performClick();
        idle();
        RecyclerView choice = cards.findViewById(R.id.recycler_view_default_cert);
        // Laid out so position 1 of the choice list has a holder to click.
        choice.measure(0, 0);
        choice.layout(0, 0, 1080, 5000);
        choice.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container_date_cert).performClick();
        cards.onBackPressed();
        idle();

        String commonName = cards.getAppSession().getCards().get(0).getCertificates().get(0).getCommonName();
        // The default is saved as the certificate's hashCode in the settings row keyed by the
        // e-mail's hashCode, and must be the first certificate of card 1000001.
        int saved = new SettingsRepository().findByHash(EMAIL.hashCode()).getDefaultCertificate();
        assertEquals(cards.getAppSession().getSmartCard("1000001").getCertificates().get(0).hashCode(), saved);
        list = cards.findViewById(R.id.recycler_view_card);
        assertEquals(commonName, rowText(list, 0, R.id.chosen_cert_text));

        // Reopened, the choice shows the default; back without a new choice keeps it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.change_cert_layout).performClick();
        idle();
        cards.onBackPressed();
        idle();
        assertEquals(saved, new SettingsRepository().findByHash(EMAIL.hashCode()).getDefaultCertificate());
    }

    @Test
    public void pinChangedAndAcceptedByTheCardService() throws Exception {
        MultiFragmentActivity change = openChangePin(openCards());
        enterPins(change, "1234", "4321", "4321");
        // The result fragment replaces the form only after the card service answers.
        Await.until(() -> current(change) instanceof ResultChangePinFragment);

        assertEquals("You changed the PIN for card \"Qualified card\"", text(change, R.id.text_callback));
        // Signing does not run yet: the card service itself takes the new PIN as the current one.
        SmartCard card = change.getAppSession().getSmartCard("1000001");
        // A separate client built from scs.properties for the SCS service sends 4321 as both old
        // and new PIN; success shows the server now takes 4321 as the current PIN.
        CertificateApiClient client = new CertificateApiClient(new OkHttpClient(), new GsonSerializer(new Gson()),
                server.properties(app().getAssets().open("scs.properties"), StandInServer.Service.SCS));
        // A one-slot array lets the anonymous callback record success or the error code, and the
        // wait ends when either is set.
        Object[] result = new Object[1];
        client.changePin(change.getAppSession().getToken(), card, "4321", "4321", new CertificateApiClient.ActionCallback() {
            public void onSuccess() { result[0] = "accepted"; }
            public void onError(ErrorCode code) { result[0] = code; }
        });
        Await.until(() -> result[0] != null);
        assertEquals("accepted", result[0]);
    }

    @Test
    public void wrongOldPinReportsRetriesLeft() throws Exception {
        MultiFragmentActivity change = openChangePin(openCards());
        enterPins(change, "9999", "4321", "4321");
        Await.until(() -> current(change) instanceof ResultChangePinFragment);

        assertEquals("Incorrect PIN.\n2 attempts left.", text(change, R.id.text_callback_summary));
        // The wrong old PIN leaves the PIN unchanged and lowers the counter from 3 to 2.
        assertEquals("1234", qualified.pin);
        assertEquals(2, qualified.pinCounter);
    }

    @Test
    public void newPinOutsideTheCardsLengthsRefusedBeforeAnyRequest() throws Exception {
        MultiFragmentActivity change = openChangePin(openCards());
        // Nine digits fails the length check of the second step, so the dialog appears without a
        // request.
        enterPins(change, "1234", "123456789", "123456789");
        assertEquals("The value is too long.", dialogMessage());

        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) change.findViewById(R.id.pin_input)).setText("123");
        EditText confirm = change.findViewById(R.id.pin_confirm_input);
        confirm.setText("123");
        // This time the Enter key on the confirmation field submits instead of the next button.
        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("The value is too short.", dialogMessage());

        Thread.sleep(300);
        idle();
        // Still on the confirm step with PIN and counter of 3 untouched, so neither refused PIN
        // reached the server.
        assertTrue(current(change) instanceof ChangePinConfirmFragment);
        assertEquals("1234", qualified.pin);
        assertEquals(3, qualified.pinCounter);
    }

    /**
     * The session a sign-in leaves (token, identity, settings row; the sign-in screens are
     * another job), then the main screen and its cards entry.
     */
    private CardActivity openCards() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app()))
                .setup().get();
        UserSession session = main.getAppSession();
        // A token issued by the server's accounts for this user, so the card service accepts the
        // screen's requests.
        session.setAuthToken(new AuthToken(server.accounts().issueToken(server.accounts().user(EMAIL)), 3600));
        session.setIdentity(new Identity(EMAIL, Issuer.CERTUM));
        // The row is keyed by the e-mail's hashCode, the key the default-certificate test reads
        // back.
        UserSettings settings = new UserSettings(EMAIL.hashCode());
        settings.setMail(EMAIL);
        new SettingsRepository().insert(settings);

        // performIdentifierAction returns true only if the cards item handled it, which starts the
        // activity next() picks up.
        assertTrue(((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.menu_main_cards, 0));
        CardActivity cards = Robolectric.buildActivity(CardActivity.class, next(main)).setup().get();
        SwipeRefreshLayout swipe = cards.findViewById(R.id.swipe_card);
        // The list loads from the server while the refresh indicator spins; once it stops, the
        // cards are in.
        Await.until(() -> !swipe.isRefreshing());
        idle();
        return cards;
    }

    /** The qualified card's "change PIN" link. */
    private MultiFragmentActivity openChangePin(CardActivity cards) {
        RecyclerView list = cards.findViewById(R.id.recycler_view_card);
        // Position 1 is the qualified card; its change_cert_text link opens the PIN change.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.change_cert_text).performClick();
        return Robolectric.buildActivity(MultiFragmentActivity.class, next(cards)).setup().get();
    }

    /**
     * Idling after each next click puts the following step's fragment in place before its fields
     * are looked up by id.
     */
    private void enterPins(MultiFragmentActivity change, String oldPin, String newPin, String confirmPin) {
        ((EditText) change.findViewById(R.id.pin_input)).setText(oldPin);
        change.findViewById(R.id.next_step_btn).performClick();
        idle();
        ((EditText) change.findViewById(R.id.pin_input)).setText(newPin);
        ((EditText) change.findViewById(R.id.pin_confirm_input)).setText(confirmPin);
        change.findViewById(R.id.next_step_btn).performClick();
        idle();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_view);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Laid out tall enough that the asked-for position has a holder before its text is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails right here, instead of with a null pointer later, when no activity was started.
        assertNotNull(intent);
        return intent;
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
