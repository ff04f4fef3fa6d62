/*
 * Drives the two sign-in screens against a StandInServer started before each test and stopped
 * after it, checking what the session, the settings repository and the server hold afterwards. The
 * typing helpers fill the fields and click without waiting, and each test then polls with Await
 * until the screen finishes or a snackbar appears, because the requests finish asynchronously.
 * Logout and an expiring token both have to clear the session's token and start SplashActivity.
 * One test also shows that the other-device screen keeps the e-mail of a request that was accepted
 * for sending and pre-fills it on later screens, but not a malformed one.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.Issuer;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.db.SettingsRepository;
import app.model.UserSettings;
import standin.Await;
import standin.StandInServer;

/**
 * E-mail and the six-character code from another device, the password grant, the profile,
 * the user's row and the main screen; then logout back to the launcher. The full-mode sign-in
 * with e-mail and password. A session whose token runs out while a screen is open.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The address is one that the server's accounts know; the tests look up its user and tokens by
     * it.
     */
    private static final String EMAIL = "jan.kowalski@example.com";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Await.deviceOnline is called after each server start and before any test clicks login.
        server = StandInServer.start(StandInServer.BASE_PORT);
        Await.deviceOnline();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static LoginUsingOtherDeviceActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginUsingOtherDeviceActivity.class, intent).setup().get();
    }

    private static void typeAndLogin(LoginUsingOtherDeviceActivity login, String email, String code) {
        ((TextView) login.findViewById(R.id.email_et)).setText(email);
        ((TextView) login.findViewById(R.id.token_et)).setText(code);
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void logsInToTheMainScreenWithTheUsersRowStoredThenLogsOut() throws Exception {
        // The login intent carries an ACTION_VIEW and a file URI, as when a PDF is opened from
        // another app; the login must pass that URI on to the main screen.
        Intent intent = LoginUsingOtherDeviceActivity.createIntent(RuntimeEnvironment.getApplication())
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("file:///sdcard/Download/contract.pdf"));
        LoginUsingOtherDeviceActivity login = open(intent);
        // The code starts hidden; each press of show/hide switches it.
        TextView code = login.findViewById(R.id.token_et);
        assertTrue(code.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.token_visibility).performClick();
        // A null transformation method shows the code as plain text.
        assertNull(code.getTransformationMethod());
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.token_visibility).performClick();
        assertTrue(code.getTransformationMethod() instanceof PasswordTransformationMethod);
        shadowOf(Looper.getMainLooper()).idle();
        typeAndLogin(login, EMAIL, "123456");
        Await.until(login::isFinishing);

        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The file location travels as a string extra, not as the intent's data.
        assertEquals("file:///sdcard/Download/contract.pdf", main.getStringExtra("incoming_file_uri"));
        UserSession session = login.getAppSession();
        assertEquals(EMAIL, session.getIdentity().toString());
        // The row is found by the identity's hashCode, the key the login stored it under.
        UserSettings row = new SettingsRepository().findByHash(session.getIdentity().hashCode());
        assertNotNull(row);
        // The token the login received is stored in the row's session column.
        assertEquals(session.getAuthToken().toString(), row.toContentValues().getAsString("session"));
        String token = session.getAuthToken().toString();
        // The server's accounts map this token back to the same user, so the app holds the token
        // the server issued.
        assertEquals(EMAIL, server.accounts().byToken(token).email);

        // Logout from the main screen: the auth service's session ends, the app's session is
        // cleared and the launcher opens anew.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(((Toolbar) home.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.menu_item_logout, 0));
        // The logout request runs asynchronously; polling until the server no longer knows the
        // token shows that the server-side session has ended.
        Await.until(() -> server.accounts().byToken(token) == null);
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // LOGOUT_ARG tells the splash screen that it was opened by a logout.
        assertTrue(splash.getBooleanExtra("LOGOUT_ARG", false));
        assertNull(home.getAppSession().getAuthToken());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aWrongCodeIsShownAsAnErrorAndAMalformedEmailSendsNothing() throws Exception {
        LoginUsingOtherDeviceActivity login = open(new Intent());
        typeAndLogin(login, EMAIL, "999999");
        // The request answers asynchronously, so this waits for the snackbar view to exist before
        // reading its text.
        Await.until(() -> login.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(login.getString(R.string.alert_message_access_denied),
                ((TextView) login.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A malformed e-mail: the button stays off and a click sends nothing (no answer, no
        // screen, the e-mail is not cached).
        LoginUsingOtherDeviceActivity second = open(new Intent());
        // The first screen's e-mail was kept even though its code was refused, so a new screen
        // shows it pre-filled.
        assertEquals(EMAIL, ((TextView) second.findViewById(R.id.email_et)).getText().toString());
        typeAndLogin(second, "jan.kowalski@", "123456");
        // A malformed address keeps the button disabled, so the click sends no request.
        assertFalse(second.findViewById(R.id.loginBtn).isEnabled());
        // Gives any request that was wrongly sent time to answer before the looper is run, so the
        // checks below would catch a late snackbar.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(second.findViewById(com.google.android.material.R.id.snackbar_text));
        assertNull(shadowOf(second).getNextStartedActivity());
        // A third screen still shows the first address, so the malformed one was not stored.
        assertEquals(EMAIL, open(new Intent()).<TextView>findViewById(R.id.email_et).getText().toString());
    }

    private static void typeAndLoginFullMode(LoginActivity login, String email, String password) {
        ((TextView) login.findViewById(R.id.login_email_et)).setText(email);
        ((TextView) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void aWrongPasswordIsShownThenTheRightOneOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLoginFullMode(login, EMAIL, "999999");
        Await.until(() -> login.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(login.getString(R.string.alert_message_access_denied),
                ((TextView) login.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // A refused password leaves no token in the session.
        assertNull(login.getAppSession().getAuthToken());

        // A password with "+" reaches the server as typed.
        server.accounts().user(EMAIL).code = "Lato+2025";
        typeAndLoginFullMode(login, EMAIL, "Lato+2025");
        Await.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserSession session = login.getAppSession();
        assertEquals(EMAIL, server.accounts().byToken(session.getAuthToken().toString()).email);
        // The full-mode sign-in also stores the user's settings row under the identity's hash.
        assertNotNull(new SettingsRepository().findByHash(session.getIdentity().hashCode()));
    }

    @Test
    public void aTokenRunningOutOnTheMainScreenEndsTheSession() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = controller.create().get();
        main.getAppSession().setIdentity(new Identity(EMAIL, Issuer.CERTUM));
        // The token is set between create and start and the test names it as one that runs out;
        // once it does while the screen is open, the session must end, with the token cleared and
        // the splash screen started.
        main.getAppSession().setAuthToken(new AuthToken("short-lived", 1));
        controller.start().resume().visible();
        Await.until(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertNull(main.getAppSession().getAuthToken());
    }
}
