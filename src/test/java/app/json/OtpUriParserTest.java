/*
 * Checks OtpUriParser on otpauth TOTP URIs: the label part after the colon becomes the token id
 * and the issuer parameter its issuer, while a label without an issuer prefix is rejected with a
 * DeserializationException.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.certumtoken.library.model.TotpToken;
import com.certumtoken.library.utils.serializer.DeserializationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtpUriParserTest {

    @Test
    public void readsLabelIssuerAndDefaultsFromOtpauthUri() throws Exception {
        TotpToken token = OtpUriParser.getInstance().parse("otpauth://totp/Certum:jan@example.com?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Certum");

        assertEquals("jan@example.com", token.getId());
        assertEquals("Certum", token.getIssuer());
        // The URI gives no period or digit count, so 30, an offset of 0 and a six-character code
        // are what the parser fills in.
        assertEquals(30, token.getPeriod());
        assertEquals(0, token.getTimeOffset());
        assertEquals(6, token.generateOtp().length());
    }

    @Test
    public void rejectsLabelWithoutIssuerPrefix() {
        try {
            OtpUriParser.getInstance().parse("otpauth://totp/jan@example.com?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
            fail();
        } catch (DeserializationException e) {
            // The exact message text is part of what is checked.
            assertEquals("Invalid TOTP label", e.getMessage());
        }
    }
}
