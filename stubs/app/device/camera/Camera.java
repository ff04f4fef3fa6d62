package device.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the device camera (no camera here): a picture handed in beforehand (a test does
 * it with {@link #setPicture}) is delivered to whoever takes a picture, on the main thread, as a
 * camera delivers its frame. Without one, the taker gets null, as from a camera that saw nothing.
 */
public final class Camera {

    public interface PictureCallback {
        void onPicture(Bitmap picture);
    }

    private static Bitmap picture;

    private Camera() {
    }

    public static void setPicture(Bitmap next) {
        picture = next;
    }

    public static void takePicture(Context context, PictureCallback callback) {
        Bitmap taken = picture;
        new Handler(Looper.getMainLooper()).post(() -> callback.onPicture(taken));
    }
}
