package cache;

import android.graphics.Bitmap;

import com.fenteto.certum.utils.BitmapDecoder;

import java.util.ArrayList;
import java.util.List;

import app.responses.ImageInfo;

/**
 * In-memory cache of the facsimile images last loaded from the image service.
 */
public final class SelectedSignature {

    /**
     * Created together with the class, so getInstance never returns null.
     */
    private static final SelectedSignature instance = new SelectedSignature();

    private List<ImageInfo> images = new ArrayList<>();

    private SelectedSignature() {
    }

    public static SelectedSignature getInstance() {
        return instance;
    }

    /**
     * Replaces the cached images; the user's id hash only tells whose they are at the call site.
     */
    public synchronized void setImages(int userHash, List<ImageInfo> images) {
        // The list is copied, so later changes to the caller's list do not reach the cache. A null
        // list empties it.
        this.images = images != null ? new ArrayList<>(images) : new ArrayList<>();
    }

    /**
     * Does the same as setImages; userHash is not stored.
     */
    public void put(int userHash, List<ImageInfo> images) {
        setImages(userHash, images);
    }

    public synchronized List<ImageInfo> getImages() {
        // Returns a copy, so callers can neither change the cache nor see it replaced while they
        // iterate.
        return new ArrayList<>(images);
    }

    /**
     * The decoded default facsimile, or null when no default image is cached.
     */
    public synchronized Bitmap getStampBitmap() {
        // The first default image that has data is used, and it is decoded again on every call.
        for (ImageInfo image : images) {
            if (image.isDefault() && image.getData() != null) {
                return BitmapDecoder.decodeBitmap(image.getData());
            }
        }
        return null;
    }
}
