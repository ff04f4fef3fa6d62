package com.fenteto.certum.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Turns an image handed over as Base64 text (image service "data", paperless "inputData") into a
 * bitmap.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * Returns null when the text holds no decodable image (an empty string too).
     */
    public static Bitmap decodeBitmap(String base64) {
        // Malformed Base64 throws IllegalArgumentException rather than returning null. Only
        // well-formed text that is not an image gives null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
