/*
 * Tests the messaging service's three outward paths with the server on BASE_PORT for each test. A
 * received message must produce a notification whose pending intent opens NotificationActivity
 * with the body. A new token must reach the server's account store for the device id. The settings
 * screen's push switch must send a subscription and update the local settings row. signedInHome()
 * prepares what the last two need: the device id, a main screen, a session identity with a
 * server-issued token, and a settings row. Network outcomes are awaited by polling
 * server.accounts() until a value appears.
 */
package com.fenteto.certum.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.activities.MainActivity;
import com.fenteto.certum.activities.NotificationActivity;
import com.fenteto.certum.activities.SettingsActivity;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.Issuer;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.SettingsRepository;
import app.model.UserSettings;
import standin.Await;
import standin.StandInServer;

/**
 * A push message becomes a notification that opens NotificationActivity; a new push token
 * is registered with the device service for the signed-in user; the settings' subscription switch
 * is sent and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static final String EMAIL = "jan.kowalski@example.com";
    /**
     * Settings rows here are keyed by the Identity's hashCode rather than the mail string's.
     */
    private static final int EMAIL_HASH = new Identity(EMAIL, Issuer.CERTUM).hashCode();

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(StandInServer.BASE_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aMessageIsShownAsANotificationThatOpensItsText() {
        Bundle bundle = new Bundle();
        // gcm.n.title fills RemoteMessage's notification part. The assertion expects the shown
        // title to come from the notificationTitle data key instead.
        bundle.putString("gcm.n.title", "Mobile Signer");
        bundle.putString("notificationTitle", "Document signed");
        bundle.putString("notificationBody", "contract.pdf was signed");
        // The service is created through Robolectric and its handler is called directly, with no
        // messaging transport involved.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));

        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The notification is expected under id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals(context.getString(R.string.default_notification_channel_id), shown.getChannelId());
        assertEquals("Document signed", shadowOf(shown).getContentTitle().toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent without firing it.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());

        // Building the screen from that intent shows the body travels in the intent itself.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        assertEquals("contract.pdf was signed",
                ((TextView) screen.findViewById(R.id.tv_notification_body)).getText().toString());
    }

    @Test
    public void aNewTokenIsRegisteredForTheSignedInUser() throws Exception {
        // Registration needs the signed-in session and the device id, so they are prepared before
        // the token arrives.
        signedInHome();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-1");
        // Registration is asynchronous, so the server is polled until it holds a token for
        // device-1.
        Await.until(() -> server.accounts().deviceToken("device-1") != null);
        assertEquals("fcm-token-1", server.accounts().deviceToken("device-1"));
    }

    @Test
    public void theSettingsPushSwitchSendsTheSubscriptionAndStoresIt() throws Exception {
        MainActivity home = signedInHome();
        // The menu handler starts SettingsActivity, which is captured as the next started activity
        // and built from that intent.
        assertTrue(((Toolbar) home.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.menu_main_settings, 0));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = settings.findViewById(R.id.settings_recycler);
        // Measure specs of 0 are UNSPECIFIED. The 1000 by 4000 layout lets the list bind enough
        // rows for position 10 to have a view holder. Unbound positions return null here.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // Adapter position 10 is the row whose switch this test treats as the push setting.
        Switch push = rows.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.switch_settings);
        assertFalse(push.isChecked());

        push.performClick();
        Await.until(() -> server.accounts().subscription("device-1") != null);
        assertEquals(Boolean.TRUE, server.accounts().subscription("device-1"));
        // The local row is read under the identity-based hash, the key signedInHome inserted it
        // with.
        assertTrue(new SettingsRepository().findByHash(EMAIL_HASH).isPushNotification());
        assertTrue(push.isChecked());
    }

    /** The main screen with a signed-in user (token, identity, settings row) on device-1. */
    private MainActivity signedInHome() {
        Context context = RuntimeEnvironment.getApplication();
        // The server records tokens and subscriptions under this ANDROID_ID, which is why the
        // tests look up device-1.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserSession session = home.getAppSession();
        session.setIdentity(new Identity(EMAIL, Issuer.CERTUM));
        // The session token is issued by the server's own account store for the user, so
        // authenticated calls are accepted.
        session.setAuthToken(new AuthToken(server.accounts().issueToken(server.accounts().user(EMAIL)), 3600));
        UserSettings row = new UserSettings(EMAIL_HASH);
        row.setMail(EMAIL);
        // The row is inserted without checking for an existing one. A false return from insert is
        // ignored.
        new SettingsRepository().insert(row);
        return home;
    }
}
