/*
 * Checks that ScannerActivity finishes with the text of a QR code found in the picture set on
 * Camera, and cancels when the picture holds no code. The test builds a QR bitmap with ZXing and
 * hands it to Camera before each launch. It then reads the result code and intent from the
 * activity's Robolectric shadow.
 */
package com.fenteto.certum.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import device.camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    /**
     * Camera's picture is static, so it is reset after each test; otherwise a later test would
     * scan this one's picture.
     */
    @After
    public void clearCamera() {
        Camera.setPicture(null);
    }

    @Test
    public void handsBackTheTextOfTheQrCodeInThePictureAndCancelsWithoutOne() throws Exception {
        String uri = "otpauth://totp/Certum:jan@example.pl?secret=JBFHX9CSUMMI2IFV&issuer=Certum";
        Camera.setPicture(qrPicture(uri));
        ScannerActivity scanner = scan();
        assertTrue(scanner.isFinishing());
        // The code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(scanner).getResultCode());
        assertEquals(uri, shadowOf(scanner).getResultIntent().getStringExtra("SCANNED_TEXT"));

        // An all-white bitmap has no finder patterns, so the scan finds no code.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        Camera.setPicture(blank);
        scanner = scan();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    /**
     * setup() creates, starts and resumes the activity; idling the main looper then runs the work
     * it posted, so its result is set before the test reads it.
     */
    private static ScannerActivity scan() {
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static org.robolectric.shadows.ShadowActivity shadowOf(Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }

    private static Bitmap qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Pixels are stored row by row, so module (x=3, y=1) lands at index 1 * 240 + 3 =
                // 243.
                pixels[y * 240 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        picture.setPixels(pixels, 0, 240, 0, 0, 240, 240);
        return picture;
    }
}
