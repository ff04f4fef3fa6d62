/*
 * Calls PaperlessService.setupValidateData against a fresh server per test. The service is built
 * from the app's properties asset passed through server.properties for Service.CERTUM. The
 * callback stores either the response or the error code in one reference, and each test polls it
 * with Await.until before asserting. Only the surname differs between the two requests.
 */
package com.fenteto.certum.network.paperless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenteto.certum.network.paperless.response.ValidateDataResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.Await;
import standin.StandInServer;
import standin.StandInServer.Service;

@RunWith(RobolectricTestRunner.class)
public class PaperlessServiceTest {

    private StandInServer server;
    /**
     * The callback may arrive on a thread other than the test's. The atomic reference carries
     * whichever result came first to the polling test thread.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        // Set before any request, so both tests run with two pending polls configured on the
        // server.
        server.setPendingPolls(2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rightAnswersEarnAScratchCodeAfterPendingPolls() throws Exception {
        service().setupValidateData("jan.kowalski@example.com", answers("Kowalski"), callback());
        Await.until(() -> result.get() != null);

        // If an error code arrived instead, this cast throws ClassCastException and fails the
        // test.
        ValidateDataResponse response = (ValidateDataResponse) result.get();
        assertNotNull(response.getScratch());
    }

    @Test
    public void wrongAnswerIsMapped() throws Exception {
        service().setupValidateData("jan.kowalski@example.com", answers("Nowak"), callback());
        Await.until(() -> result.get() != null);
        // The error path hands back the enum constant itself, so it is compared by identity with
        // WRONG_DATA.
        assertEquals(PaperlessService.ErrorCode.WRONG_DATA, result.get());
    }

    /**
     * Keys are the field names the request sends. Only SURNAME changes between the right and the
     * wrong answers.
     */
    private static Map<String, String> answers(String surname) {
        Map<String, String> answers = new HashMap<>();
        answers.put("FIRST_NAME", "Jan");
        answers.put("SURNAME", surname);
        answers.put("BIRTH_DATE", "1980-01-01");
        return answers;
    }

    private PaperlessService.OnValidateDataInterface callback() {
        return new PaperlessService.OnValidateDataInterface() {
            @Override
            public void onFinished(ValidateDataResponse validateDataResponse) {
                result.set(validateDataResponse);
            }

            @Override
            public void onError(PaperlessService.ErrorCode errorCode) {
                result.set(errorCode);
            }
        };
    }

    private PaperlessService service() throws Exception {
        // A new service per call, each configured from the running server's properties, so no
        // state carries between tests.
        return new PaperlessService(server.properties(
                RuntimeEnvironment.getApplication().getAssets().open("certum.properties"), Service.CERTUM));
    }
}
