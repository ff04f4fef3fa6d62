package com.fenteto.certum.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import device.camera.Camera;

/**
 * Takes a picture with the camera and reads the QR code in it. A code read is handed back with
 * result code 1 and its text in SCANNED_TEXT; without one the screen is cancelled.
 */
public class ScannerActivity extends AppCompatActivity {
    public static final String SCANNED_TEXT = "SCANNED_TEXT";
    /**
     * Equals Activity.RESULT_FIRST_USER (1), not RESULT_OK (-1); callers must compare against this
     * constant.
     */
    public static final int RESULT_SCANNED = 1;

    private static final String logTag = "ScannerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is shown; the screen exists only to finish with a result in onPicture.
        Camera.takePicture(this, this::onPicture);
    }

    private void onPicture(Bitmap picture) {
        // A null picture is handled like one with no readable code, so it cancels.
        String text = picture == null ? null : decode(picture);
        if (text != null) {
            Intent data = new Intent();
            data.putExtra(SCANNED_TEXT, text);
            setResult(RESULT_SCANNED, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The QR code's text, or null when the picture holds no readable code.
     */
    static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One int per pixel: a 4000 x 3000 picture needs 12,000,000 ints, about 48 MB.
        int[] pixels = new int[width * height];
        // The stride equals the width, so the rows are packed with no gap, matching the layout
        // that RGBLuminanceSource reads.
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // Only ReaderException (no code found, checksum or format failure) is turned into
            // null; any other exception propagates.
            return new QRCodeReader().decode(image).getText();
        } catch (ReaderException e) {
            Log.d(logTag, "No QR code in the picture: " + e);
            return null;
        }
    }
}
