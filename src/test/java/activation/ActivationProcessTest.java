/*
 * Drives ActivationProcess against a local StandInServer and checks what its callback receives: an
 * Account for one activation code and ActivationError.BAD_REQUEST for another. Each test starts a
 * new server and stops it afterwards. Both callback methods write into one shared AtomicReference,
 * which the test polls with Await.until before it asserts.
 */
package activation;

import static org.junit.Assert.assertEquals;

import com.certumtoken.library.model.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.Await;
import standin.StandInServer;
import standin.StandInServer.Service;

@RunWith(RobolectricTestRunner.class)
public class ActivationProcessTest {

    private StandInServer server;
    /**
     * Holds whichever callback fired, an Account or an ActivationError, and null means no answer
     * yet; AtomicReference makes a value written from whatever thread runs the callback visible to
     * the polling test thread.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void activationCodeSetsUpTheAccountAfterPolling() throws Exception {
        process().activate("ABCD1234EFGH5678", "phone", "device-1", callback());
        // activate returns before the answer arrives, so the test waits until either callback has
        // stored something; the cast below throws ClassCastException if an error came back instead
        // of an account.
        Await.until(() -> result.get() != null);

        Account account = (Account) result.get();
        assertEquals("jan.kowalski@example.com", account.getId());
        assertEquals("jan.kowalski@example.com", account.getName());
        assertEquals(30, account.getPeriod());
    }

    @Test
    public void unknownCodeIsRefused() throws Exception {
        process().activate("ZZZZ1234EFGH5678", "phone", "device-1", callback());
        Await.until(() -> result.get() != null);
        assertEquals(ActivationError.BAD_REQUEST, result.get());
    }

    private ActivationCallback callback() {
        return new ActivationCallback() {
            @Override
            public void onSuccess(Account account) {
                result.set(account);
            }

            @Override
            public void onFailure(ActivationError error) {
                result.set(error);
            }
        };
    }

    private ActivationProcess process() throws Exception {
        // Each call builds a new ActivationProcess whose Properties come from the
        // device.properties asset, passed through server.properties for the DEVICE service.
        return new ActivationProcess(server.properties(
                RuntimeEnvironment.getApplication().getAssets().open("device.properties"), Service.DEVICE));
    }
}
