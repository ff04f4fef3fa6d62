/*
 * Exercises CertificateApiClient over OkHttp and Gson against a local StandInServer configured for
 * the SCS service. setUp asks the server's Accounts to issue a token for one user, so every client
 * call runs as that user. fetchTasks reports cards one at a time through onCard and ends with
 * onSuccess, which the tests wait for with Await.until. changePin is checked with a wrong PIN,
 * then the right PIN, then an unknown token, and the PIN stored on the server is read back in
 * between.
 */
package api;

import static org.junit.Assert.assertEquals;

import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.utils.serializers.GsonSerializer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Accounts;
import standin.Await;
import standin.StandInServer;
import standin.StandInServer.Service;

@RunWith(RobolectricTestRunner.class)
public class CertificateApiClientTest {

    private StandInServer server;
    private CertificateApiClient client;
    private AuthToken token;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        client = new CertificateApiClient(new OkHttpClient(), new GsonSerializer(new Gson()),
                server.properties(RuntimeEnvironment.getApplication().getAssets().open("scs.properties"), Service.SCS));
        Accounts.User user = server.accounts().user("jan.kowalski@example.com");
        // The token string is issued by the server for the looked-up user, unlike the literal
        // revoked token used in the PIN test.
        token = new AuthToken(server.accounts().issueToken(user), 3600);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchTasksPollsCardsAndTheirCertificates() throws Exception {
        List<SmartCard> cards = new ArrayList<>();
        // Single-element arrays let the anonymous callbacks set results, since inner classes may
        // only capture effectively final locals.
        boolean[] done = new boolean[1];
        client.fetchTasks(token, new CertificateApiClient.CardCallback() {
            public void onSuccess() { done[0] = true; }
            public void onError(ErrorCode code) { throw new AssertionError(code); }
            public void onCard(SmartCard card) { cards.add(card); }
        });
        Await.until(() -> done[0]);

        // Both cards must arrive and each must carry exactly one certificate; the loop checks
        // every card, not only the first.
        assertEquals(2, cards.size());
        for (SmartCard card : cards) {
            List<CertificateInfo> certificates = card.getCertificates();
            assertEquals(1, certificates.size());
        }
    }

    @Test
    public void changePinMapsRefusedPinAndUnknownToken() throws Exception {
        SmartCard card = firstCard();
        ErrorCode[] error = new ErrorCode[1];
        boolean[] ok = new boolean[1];
        CertificateApiClient.ActionCallback callback = new CertificateApiClient.ActionCallback() {
            public void onSuccess() { ok[0] = true; }
            public void onError(ErrorCode code) { error[0] = code; }
        };

        // The order matters: the wrong PIN 0000 must be refused before the right PIN 1234 changes
        // it to 4321, and the last call then tries to change it back with a token the server never
        // issued.
        client.changePin(token, card, "0000", "4321", callback);
        Await.until(() -> error[0] != null);
        assertEquals(ErrorCode.INCORRECT_PIN, error[0]);

        client.changePin(token, card, "1234", "4321", callback);
        Await.until(() -> ok[0]);
        // Reads the PIN straight from the server's user record, so the change is checked where it
        // was stored and not only through the callback.
        assertEquals("4321", server.accounts().user("jan.kowalski@example.com").cards.get(0).pin);

        // error is cleared so the next wait cannot end on the INCORRECT_PIN left from the first
        // call; ok stays true, which is why the last step waits on error.
        error[0] = null;
        client.changePin(new AuthToken("revoked", 3600), card, "4321", "1234", callback);
        Await.until(() -> error[0] != null);
        assertEquals(ErrorCode.ACCESS_DENIED, error[0]);
    }

    private SmartCard firstCard() throws Exception {
        // Returns the card whose number is 1000001 among those fetchTasks reports, or null if none
        // has that number.
        SmartCard[] first = new SmartCard[1];
        boolean[] done = new boolean[1];
        client.fetchTasks(token, new CertificateApiClient.CardCallback() {
            public void onSuccess() { done[0] = true; }
            public void onError(ErrorCode code) { throw new AssertionError(code); }
            public void onCard(SmartCard card) { if ("1000001".equals(card.getNumber())) first[0] = card; }
        });
        Await.until(() -> done[0]);
        return first[0];
    }
}
