package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.db.SettingsRepository;
import standin.Await;
import standin.StandInServer;

/**
 * J12 and J13: the full-mode sign-in with e-mail and password to the main screen, and a session
 * whose token runs out while a screen is open.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String EMAIL = "jan.kowalski@example.com";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(StandInServer.BASE_PORT);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void typeAndLogin(LoginActivity login, String email, String password) {
        ((TextView) login.findViewById(R.id.login_email_et)).setText(email);
        ((TextView) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void aWrongPasswordIsShownThenTheRightOneOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, EMAIL, "999999");
        Await.until(() -> login.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(login.getString(R.string.alert_message_access_denied),
                ((TextView) login.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertNull(login.getAppSession().getAuthToken());

        typeAndLogin(login, EMAIL, "123456");
        Await.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserSession session = login.getAppSession();
        assertEquals(EMAIL, server.accounts().byToken(session.getAuthToken().toString()).email);
        assertNotNull(new SettingsRepository().findByHash(session.getIdentity().hashCode()));
    }

    @Test
    public void aTokenRunningOutOnTheMainScreenEndsTheSession() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = controller.create().get();
        main.getAppSession().setIdentity(new Identity(EMAIL, Issuer.CERTUM));
        main.getAppSession().setAuthToken(new AuthToken("short-lived", 1));
        controller.start().resume().visible();
        Await.until(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertNull(main.getAppSession().getAuthToken());
    }
}
