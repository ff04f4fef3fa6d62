/*
 * Checks that DeviceUpdateClient and SubscriptionClient send a device's push token and
 * subscription flag to a local StandInServer, using a token that server issued. Both updates are
 * started back to back, and the test waits until the server holds both values for device-1 before
 * comparing them.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import com.fenteto.certum.models.AuthToken;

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
public class DeviceUpdateClientTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registersPushTokenAndSubscriptionOfTheDevice() throws Exception {
        AuthToken token = new AuthToken(server.accounts().issueToken(
                server.accounts().user("jan.kowalski@example.com")), 3600);

        new DeviceUpdateClient(props()).update(token, "fcm-token", "device-1");
        new SubscriptionClient(props()).update(token, true, "device-1");
        // The two clients are not awaited one by one, so the wait needs both records present; the
        // order in which they arrive does not matter.
        Await.until(() -> server.accounts().deviceToken("device-1") != null
                && server.accounts().subscription("device-1") != null);

        assertEquals("fcm-token", server.accounts().deviceToken("device-1"));
        assertEquals(Boolean.TRUE, server.accounts().subscription("device-1"));
    }

    private java.util.Properties props() throws Exception {
        // Opens a new stream on the device.properties asset for each client and resolves it
        // through server.properties for the DEVICE service.
        return server.properties(RuntimeEnvironment.getApplication().getAssets().open("device.properties"), Service.DEVICE);
    }
}
