/*
 * Checks that a token from OAuthService's login works for getProfile until logout and is refused
 * afterwards. A fresh StandInServer is started before each test and stopped after it. The service
 * is built from the packaged auth.properties, passed through server.properties for the AUTH
 * service. The token given to login is one the server's accounts issued for a user.
 */
package authclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.Issuer;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInServer.Service;

@RunWith(RobolectricTestRunner.class)
public class OAuthServiceTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 rather than StandInServer.BASE_PORT; the service reaches the server only through
        // the properties built from it below.
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileNamesTheUserUntilLogout() throws Exception {
        OAuthService service = new OAuthService(new OkHttpClient(),
                server.properties(RuntimeEnvironment.getApplication().getAssets().open("auth.properties"), Service.AUTH));
        String email = "jan.kowalski@example.com";
        // toBlocking().value() waits for the single result, so login has finished before the
        // profile is asked for.
        AuthToken token = service.login(server.accounts().issueToken(server.accounts().user(email)), 3600)
                .toBlocking().value();

        // The profile must equal an Identity with both the same e-mail and the CERTUM issuer.
        assertEquals(new Identity(email, Issuer.CERTUM), service.getProfile(token).toBlocking().value());

        service.logout(token).toBlocking().value();
        // After logout the same token must fail; the blocking value() surfaces the failure as a
        // RuntimeException, kept here so the assertion can show it happened.
        Throwable refused = null;
        try {
            service.getProfile(token).toBlocking().value();
        } catch (RuntimeException e) {
            refused = e;
        }
        assertNotNull(refused);
    }
}
