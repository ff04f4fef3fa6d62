/*
 * Checks ResetClient's reset and activate calls against a local StandInServer configured from its
 * properties asset for the CERTUM service. One callback stores either the returned URI or a
 * ResetFailure in a one-element array, and the test clears it before a second call so the wait
 * sees the new answer.
 */
package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Await;
import standin.StandInServer;
import standin.StandInServer.Service;

@RunWith(RobolectricTestRunner.class)
public class ResetClientTest {

    private StandInServer server;
    private ResetClient client;
    private final Object[] result = new Object[1];
    private final ResetCallback callback = new ResetCallback() {
        public void onSuccess(String uri) { result[0] = uri; }
        public void onError(ResetClient.ResetFailure failure) { result[0] = failure; }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        client = new ResetClient(server.properties(
                RuntimeEnvironment.getApplication().getAssets().open("certum.properties"), Service.CERTUM));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resetReturnsTheAccountUriOnceAndRefusesAWrongCode() throws Exception {
        client.reset("MFRGGZDFMZTWQ2LK", "jan.kowalski@example.com", callback);
        Await.until(() -> result[0] != null);
        // Success carries an otpauth TOTP URI whose label holds the account's mail; only the text
        // up to secret= is compared.
        assertTrue(String.valueOf(result[0]).startsWith("otpauth://totp/Certum:jan.kowalski@example.com?secret="));

        result[0] = null;
        // Sending the same code again must now fail with OBJECT_INVALID_VALUE, so the first
        // successful reset has used it up on the server.
        client.reset("MFRGGZDFMZTWQ2LK", "jan.kowalski@example.com", callback);
        Await.until(() -> result[0] != null);
        assertEquals(ResetClient.ResetFailure.OBJECT_INVALID_VALUE, result[0]);
    }

    @Test
    public void activationCodeOfAnotherUserIsRefused() throws Exception {
        // The activation code is paired with a different user's mail, and the server answers with
        // the same failure as for a reused reset code.
        client.activate("anna.nowak@example.com", "ABCD1234EFGH5678", callback);
        Await.until(() -> result[0] != null);
        assertEquals(ResetClient.ResetFailure.OBJECT_INVALID_VALUE, result[0]);
    }
}
