package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.json.OtpUriParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    // RFC 6238 appendix B seeds, Base32 without padding.
    private static final String SEED_SHA1 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    private static final String SEED_SHA256 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA";
    private static final String SEED_SHA512 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNA";

    private AccountStore store;

    @Before
    public void setUp() {
        store = new AccountStore(RuntimeEnvironment.getApplication());
        // The selection is static, so it is reset here to keep one test's choice from reaching the
        // next.
        AccountStore.setSelectedAccount(0);
    }

    private void add(String label, String query) throws Exception {
        // Only the label and query vary; every account is a TOTP URI with the same issuer.
        store.addAccount(OtpUriParser.getInstance().parse("otpauth://totp/Certum:" + label + "?" + query));
    }

    /**
     * The token screen shows getOtp() of the selected account; the URI's currentTime sets the
     * account's clock, so each account yields the code of its RFC 6238 test time.
     */
    @Test
    public void codeShownForSelectedAccountEqualsRfc6238Vectors() throws Exception {
        // Each row holds the test time in seconds, the algorithm, the seed and the expected
        // eight-digit code.
        String[][] vectors = {
                {"1111111111", "SHA1", SEED_SHA1, "14050471"},
                {"1111111111", "SHA256", SEED_SHA256, "67062674"},
                {"1111111111", "SHA512", SEED_SHA512, "99943326"},
                {"1234567890", "SHA1", SEED_SHA1, "89005924"},
                {"1234567890", "SHA256", SEED_SHA256, "91819424"},
                {"1234567890", "SHA512", SEED_SHA512, "93441116"},
                {"2000000000", "SHA1", SEED_SHA1, "69279037"},
                {"2000000000", "SHA256", SEED_SHA256, "90698825"},
                {"2000000000", "SHA512", SEED_SHA512, "38618901"},
        };
        for (int i = 0; i < vectors.length; i++) {
            // Labels user0 to user8 put vector i at index i, which the selection loop below relies
            // on.
            add("user" + i, "secret=" + vectors[i][2] + "&algorithm=" + vectors[i][1] + "&digits=8&currentTime=" + vectors[i][0]);
        }
        // Default algorithm and digits: the last six digits of the SHA1 vector.
        add("six", "secret=" + SEED_SHA1 + "&currentTime=1111111111");

        for (int i = 0; i < vectors.length; i++) {
            AccountStore.setSelectedAccount(i);
            assertEquals("user" + i, store.getEmail());
            assertEquals(vectors[i][1] + " at " + vectors[i][0], vectors[i][3], store.getOtp());
            // No period is given in the URI, so every account gets 30.
            assertEquals(30, store.getPeriod());
        }
        AccountStore.setSelectedAccount(vectors.length);
        // Index vectors.length is the account labelled six, added after the loop.
        assertEquals("050471", store.getOtp());
    }

    @Test
    public void addingSelectingAndRemovingAccounts() throws Exception {
        assertFalse(store.hasAccounts());
        // An empty store has no valid selected account.
        assertFalse(store.isValid());

        add("alice@example.com", "secret=" + SEED_SHA1);
        add("bob@example.com", "secret=" + SEED_SHA256 + "&algorithm=SHA256&period=60");
        assertTrue(store.containsAccount("bob@example.com"));
        assertEquals(Arrays.asList("alice@example.com", "bob@example.com"), store.getAccounts());

        // Rescanning an account replaces it instead of adding a second row.
        store.updateAccount(OtpUriParser.getInstance().parse("otpauth://totp/Certum:bob@example.com?secret=" + SEED_SHA1));
        assertEquals(2, store.getAccounts().size());

        // The selection holds for a new store, as the token screen builds one on every resume.
        AccountStore.setSelectedAccount(1);
        AccountStore resumed = new AccountStore(RuntimeEnvironment.getApplication());
        assertEquals("bob@example.com", resumed.getEmail());
        // The period is 30, not 60, because the rescan replaced the period-60 entry with one that
        // sets none.
        assertEquals(30, resumed.getPeriod());
        assertTrue(resumed.isValid());

        // Removing the selected account falls back to the first one left.
        resumed.deleteAccount("bob@example.com");
        // Read through store, not resumed: both stores see the same saved accounts.
        assertEquals(Collections.singletonList("alice@example.com"), store.getAccounts());
        assertEquals("alice@example.com", store.getEmail());

        store.deleteAccount("alice@example.com");
        assertFalse(store.hasAccounts());
        assertFalse(store.isValid());
    }
}
