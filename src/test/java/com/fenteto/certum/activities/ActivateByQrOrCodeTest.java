/*
 * Covers the QR and activation-code routes against the server on its fixed base port. The QR tests
 * grant the camera permission and draw the given text as a 300x300 QR bitmap. They pass it to
 * Camera.setPicture so the built ScannerActivity reads it, and return the scanner's result to the
 * activation screen. Teardown clears that static picture so no later test scans it. The code test
 * types into ActivateActivity directly. Every test checks the stored account and that
 * DeviceFunctionActivity starts next.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import account.AccountStore;
import com.fenteto.certum.fragments.LoadingFragment;
import com.fenteto.certum.simplysign.R;
import device.camera.Camera;
import standin.Await;
import standin.StandInServer;

/**
 * The other activation methods of the welcome path: a scanned QR code (an otpauth URI, or
 * credentials the seed service turns into one) and a typed activation code each end in a stored
 * account and the choice of device function.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateByQrOrCodeTest {

    private static final String EMAIL = "jan.kowalski@example.com";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(StandInServer.BASE_PORT);
        Await.deviceOnline();
    }

    @After
    public void stopServer() {
        Camera.setPicture(null);
        server.stop();
    }

    @Test
    public void scannedOtpUriBecomesAnAccount() throws Exception {
        AuthenticationDataActivity screen = scanFromOtherMethods(
                "otpauth://totp/Certum:" + EMAIL + "?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Certum");
        AccountStore store = new AccountStore(screen);
        assertEquals(1, store.getAccounts().size());
        assertTrue(store.getOtp().matches("\\d{6}"));
        assertEquals(DeviceFunctionActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void scannedCredentialsAreActivatedByTheSeedService() throws Exception {
        AuthenticationDataActivity screen = scanFromOtherMethods(
                "CERTUM{\"email\":\"" + EMAIL + "\",\"code\":\"ABCD1234EFGH5678\"}");
        AccountStore store = new AccountStore(screen);
        Await.until(store::hasAccounts);
        assertTrue(store.getAccounts().get(0).contains(EMAIL));
        assertEquals(DeviceFunctionActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void activationCodeIsCheckedThenActivated() throws Exception {
        AuthenticationDataActivity screen = otherMethods();
        screen.findViewById(R.id.activation_code_container).performClick();
        // The activation-code tile uses a plain start, not a start for a result.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivateActivity.class.getName(), open.getComponent().getClassName());
        ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class, open).setup().get();
        EditText code = activate.findViewById(R.id.activation_code_et);
        AccountStore store = new AccountStore(activate);

        // The stand-in knows this code, but its check letter is wrong: no request goes out.
        code.setText("ABCD1234EFGH5678");
        activate.findViewById(R.id.activate_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A LoadingFragment is the sign that a request began; none may be present after the
        // refused code.
        assertFalse(activate.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LoadingFragment));
        assertFalse(store.hasAccounts());
        assertFalse(activate.isFinishing());

        // The same code with only its last character changed, so it passes the check and goes to
        // the server.
        code.setText("ABCD1234EFGH567Z");
        activate.findViewById(R.id.activate_btn).performClick();
        Await.until(store::hasAccounts);
        // On this route the stored account name equals the e-mail exactly, where the QR route only
        // requires that it contain it.
        assertEquals(EMAIL, store.getAccounts().get(0));
        assertTrue(activate.isFinishing());
        assertEquals(DeviceFunctionActivity.class.getName(), nextScreen(activate));
    }

    /** The welcome path's activation screen with the other activation methods shown. */
    private static AuthenticationDataActivity otherMethods() {
        AuthenticationDataActivity screen = Robolectric.buildActivity(AuthenticationDataActivity.class,
                AuthenticationDataActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        screen.findViewById(R.id.other_activation_methods).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps the QR tile, lets the scanner read a picture of the text and hands its answer back. */
    private static AuthenticationDataActivity scanFromOtherMethods(String text) throws Exception {
        // Granted before the scanner is built, so it can use the camera without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AuthenticationDataActivity screen = otherMethods();
        screen.findViewById(R.id.qr_container).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        Camera.setPicture(qrPicture(text));
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan.intent).setup().get();
        // Lets the scanner decode the picture and set its result before that result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The scan intent recorded when the tile started the scanner identifies which request this
        // result answers.
        shadowOf(screen).receiveResult(scan.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static Bitmap qrPicture(String text) throws Exception {
        // QRCodeWriter gives a 300x300 BitMatrix; each set module becomes a black pixel and each
        // unset one a white pixel on an ARGB_8888 bitmap of the same size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }
}
