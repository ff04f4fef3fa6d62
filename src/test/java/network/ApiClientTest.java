/*
 * Tests ApiClient.submitAuditReport against a StandInServer that is started fresh for each test on
 * free loopback ports and stopped afterwards. Four outcomes are covered: a finished PDF, a token
 * the server never issued, a task that is still pending after the attempt limit, and a task answer
 * whose URL is relative. Each test passes callback(), which stores the outcome in the shared
 * result field. The test then waits with Await.until until that field is non-null: success stores
 * the bytes and failure stores the string "failure".
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenteto.certum.models.AuthToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import standin.Await;
import standin.StandInServer;
import standin.StandInServer.Service;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private StandInServer server;
    /**
     * Null means no answer has arrived yet. The callback may run on another thread, so the
     * AtomicReference makes its write visible to the waiting test.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 gives every service a free port, so the fixed ports in the asset settings must be
        // rewritten (see client()).
        server = StandInServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void auditReportIsPolledToThePdf() throws Exception {
        // The token comes from the server's own accounts, so the server accepts its bearer.
        AuthToken token = new AuthToken(server.accounts().issueToken(
                server.accounts().user("jan.kowalski@example.com")), 3600);

        client().submitAuditReport(token, "report-7", "video-3", callback());
        Await.until(() -> result.get() != null);

        // ISO-8859-1 maps each byte to exactly one char, so the binary PDF bytes survive intact
        // for the text checks.
        String pdf = new String((byte[]) result.get(), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("Audit report report-7"));
    }

    @Test
    public void unknownTokenIsRefused() throws Exception {
        // This token was never issued by the server, so the outcome must reach onFailure.
        client().submitAuditReport(new AuthToken("not-issued", 3600), "report-7", "video-3", callback());
        Await.until(() -> result.get() != null);
        assertEquals("failure", result.get());
    }

    /** Polling stops at the settings' attempt limit (10) while the task stays pending. */
    @Test
    public void reportStillPendingAfterTheAttemptLimitFails() throws Exception {
        AuthToken token = new AuthToken(server.accounts().issueToken(
                server.accounts().user("jan.kowalski@example.com")), 3600);
        // Must come before the submit, because a task reads pendingPolls when it is created.
        server.setPendingPolls(10);

        client().submitAuditReport(token, "report-7", "video-3", callback());
        Await.until(() -> result.get() != null);
        assertEquals("failure", result.get());
    }

    /** A task answer whose URL is not absolute gives nothing to poll; the caller hears of it. */
    @Test
    public void taskAnswerWithARelativeUrlFails() throws Exception {
        // A separate host on a free loopback port that gives the same pending answer for every
        // path, including polls.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            byte[] answer = "{\"status\":\"pending\",\"url\":\"/tasks/1\",\"delay\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        host.start();
        try {
            Properties settings = new Properties();
            settings.load(RuntimeEnvironment.getApplication().getAssets().open("audit.properties"));
            // Loads the real audit settings, then points their port setting at this host.
            settings.setProperty("port", String.valueOf(host.getAddress().getPort()));
            new ApiClient(settings).submitAuditReport(new AuthToken("any", 3600), "report-7", "video-3", callback());
            Await.until(() -> result.get() != null);
            assertEquals("failure", result.get());
        } finally {
            // Inside finally, so the port is freed even when an assertion fails.
            host.stop(0);
        }
    }

    /**
     * Each call builds a new callback, but all of them write the one shared result field.
     */
    private ResultCallback callback() {
        return new ResultCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                result.set(bytes);
            }

            @Override
            public void onFailure() {
                result.set("failure");
            }
        };
    }

    /**
     * server.properties swaps the AUDIT service's fixed port in audit.properties for the port it
     * really got.
     */
    private ApiClient client() throws Exception {
        return new ApiClient(server.properties(
                RuntimeEnvironment.getApplication().getAssets().open("audit.properties"), Service.AUDIT));
    }
}
