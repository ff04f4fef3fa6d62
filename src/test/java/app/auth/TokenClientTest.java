/*
 * Tests TokenClient's password grant against a local StandInServer configured for the OAUTH2
 * service. request wraps the callback in a CompletableFuture, so each call blocks for at most ten
 * seconds and returns either the TokenResponse or the AuthError, whichever callback completed the
 * future first.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenteto.certum.utils.serializers.GsonSerializer;
import com.google.gson.Gson;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import oauth.TokenResponse;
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
public class TokenClientTest {

    private StandInServer server;
    private TokenClient client;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        client = new TokenClient(new OkHttpClient(), new GsonSerializer(new Gson()),
                server.properties(RuntimeEnvironment.getApplication().getAssets().open("oAuth2.properties"), Service.OAUTH2));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordGrantGivesTokenOrAccessDenied() throws Exception {
        TokenResponse response = (TokenResponse) request("jan.kowalski@example.com", "123456");
        // The returned token must be one the server's Accounts can look up, and its lifetime must
        // be 3600.
        assertNotNull(server.accounts().byToken(response.getToken()));
        assertEquals(3600, response.getLifetime());

        // A different code for the same user gives ACCESS_DENIED instead of a token.
        assertEquals(AuthError.ACCESS_DENIED, request("jan.kowalski@example.com", "999999"));
    }

    private Object request(String user, String code) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        client.requestToken(user, code, new TokenCallback() {
            public void onSuccess(TokenResponse tokenResponse) { result.complete(tokenResponse); }
            public void onError(AuthError value) { result.complete(value); }
        });
        // get throws TimeoutException if neither callback completes the future within ten seconds,
        // failing the test instead of hanging; later complete calls on a finished future are
        // ignored.
        return result.get(10, TimeUnit.SECONDS);
    }
}
