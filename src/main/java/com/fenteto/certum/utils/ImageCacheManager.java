/*
 * Fetches the user's images through ImageService and keeps the default one as a Bitmap in memory
 * and as a PNG file in internal storage. One shared instance comes from getInstance, which
 * re-injects the session on every call. Each service call builds a new ImageService from
 * properties read from the assets and passes the user's auth token and a callback. Loading the
 * default image caches it and records its id in the user's settings. A load error instead resets
 * those settings to signature 1 with an empty facsimile id.
 */
package com.fenteto.certum.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.activities.BaseSessionActivity;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.io.InternalFileStore;

import app.image.ImageErrorCode;
import app.image.ImageService;
import app.model.UserSettings;
import app.responses.ImageInfo;
import cache.SelectedSignature;
import app.db.SettingsRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.inject.Inject;

/**
 * Pobieranie i przechowywanie obrazu uzytkownika w pamieci i w pliku
 */
public class ImageCacheManager {

    @Inject
    protected UserSession session;
    /**
     * Lazily created by getInstance; the check and assignment there have no synchronization.
     */
    private static ImageCacheManager instance = null;
    /**
     * Name of the internal file that loadImage reads and saveImage writes, so both must use this
     * same name.
     */
    private static String cacheFileName = "faksyimage";
    /**
     * Null until loadImage decodes the file or saveImage stores a freshly decoded image; getImage
     * returns it once set.
     */
    private Bitmap cachedBitmap;

    /**
     * Used by loadAllImages; the activity and user arguments are captured but not read by any
     * callback method.
     */
    private ImageService.ImageCallback createSaveCallback(final BaseSessionActivity activity, final UserSession user) {
        return new ImageService.ImageCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onImagesLoaded(List<ImageInfo> imageInfoList) {
                // The list is keyed by the hash of the injected session's user id, not of the user
                // argument, so the two must match.
                SelectedSignature.getInstance().put(session.getUserId().hashCode(), imageInfoList);
            }

            @Override
            public void onImageLoaded(ImageInfo imageInfo) {
            }

            @Override
            public void onError(ImageErrorCode errorCode) {
            }
        };
    }

    /**
     * Used by loadDefaultImage: a loaded image is cached and saved, and an error resets the stored
     * default.
     */
    private ImageService.ImageCallback createLoadCallback(final BaseSessionActivity activity, final UserSession user) {
        return new ImageService.ImageCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onImagesLoaded(List<ImageInfo> imageInfoList) {
            }

            @Override
            public void onImageLoaded(ImageInfo imageInfo) {
                // Runs saveImage on the thread that delivers the callback, including the file
                // write and the settings update.
                saveImage(imageInfo, activity);
            }

            @Override
            public void onError(ImageErrorCode errorCode) {
                // Settings records are looked up by the hash of the user id, the same key used in
                // saveImage.
                final int userId = user.getUserId().hashCode();
                final SettingsRepository repository = new SettingsRepository();
                final UserSettings record = repository.findByHash(userId);
                record.setDefaultSignature(1);
                record.setFacsimileId("");

                // The record fields are changed on the calling thread; only the save is posted to
                // the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        repository.saveSettings(record);
                    }
                });
            }

        };
    }

    public static ImageCacheManager getInstance() {

        if (instance == null) {
            instance = new ImageCacheManager();
        }
        // Injection runs on every getInstance call, not only at creation, so session is replaced
        // by whatever the component currently provides.
        instance.inject();

        return instance;

    }

    private void inject() {
        CloudSignApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Reads ims.properties from the assets on every call; an IOException becomes an unchecked
     * RuntimeException.
     */
    private Properties loadProperties(BaseSessionActivity activity) {

        Properties properties = new Properties();
        try {
            properties.load(activity.getAssets().open("ims.properties"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return properties;

    }

    public void loadAllImages(BaseSessionActivity activity, UserSession user) {

        AuthToken token = user.getAuthToken();
        ImageService.ImageCallback callback = createSaveCallback(activity, user);
        new ImageService(loadProperties(activity))
                .getAllImages(token, callback);

    }

    public void getAllImages(BaseSessionActivity activity, UserSession user, ImageService.ImageCallback callback) {

        AuthToken token = user.getAuthToken();
        new ImageService(loadProperties(activity))
                .getAllImages(token, callback);

    }


    public void loadDefaultImage(BaseSessionActivity activity, UserSession user) {
        AuthToken token = user.getAuthToken();
        ImageService.ImageCallback callback = createLoadCallback(activity, user);
        new ImageService(loadProperties(activity))
                .getDefaultImage(token, callback);

    }

    /**
     * Tries the file only while nothing is cached. With no cached file the placeholder drawable is
     * decoded again on every call.
     */
    public Bitmap getImage(Context ctx) {
        if (cachedBitmap == null) {
            loadImage(ctx);
        }

        if (cachedBitmap != null) {
            return cachedBitmap;
        } else {
            return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.image_place_holder);
        }
    }

    public void loadImage(Context ctx) {

        InternalFileStore fileStore = new InternalFileStore(ctx);
        // Try-with-resources closes the stream; if decoding gives null, any earlier cachedBitmap
        // is kept.
        try (InputStream in = fileStore.openSource(cacheFileName).getStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                cachedBitmap = bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the single image with the given id.
     */
    public void deleteImage(BaseSessionActivity activity, UserSession user, String id, ImageService.ImageCallback callback) {

        AuthToken token = user.getAuthToken();
        ImageService service = new ImageService(loadProperties(activity));
        // The service takes a list of ids, so the single id is wrapped in a one-element list.
        List<String> idList = new ArrayList<>();
        idList.add(id);
        service.deleteImages(token, idList, callback);

    }

    public void saveImage(ImageInfo imageInfo, Context ctx) {
        try {

            // The memory cache is replaced before the file write, so it is updated even if writing
            // fails.
            Bitmap bitmapToCache = BitmapDecoder.decodeBitmap(imageInfo.getImagePath());
            cachedBitmap = bitmapToCache;

            //Przeksztalcenie bitmapy do strumienia
            InternalFileStore fileStore = new InternalFileStore(ctx);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmapToCache.compress(Bitmap.CompressFormat.PNG, 100, bos);

            //Zapis strumienia do pliku
            fileStore.write(cacheFileName, new ByteArrayInputStream(bos.toByteArray()));

        } catch (IOException e) {
            e.printStackTrace();
        }

        SettingsRepository repository = new SettingsRepository();
        UserSettings record = repository.findByHash(session.getUserId().hashCode());

        // A missing settings record throws NullPointerException here, after the image is already
        // cached and written.
        Objects.requireNonNull(record);
        // Saves only when the stored id is null or differs, so reloading the same image does not
        // rewrite settings.
        if(record.getFacsimileId() == null || !record.getFacsimileId().equals(imageInfo.getId())) {
            record.setFacsimileId(imageInfo.getId());
            repository.saveSettings(record);
        }
    }

    public void setDefaultImage(BaseSessionActivity activity, UserSession user, String id, ImageService.ImageCallback callback) {

        AuthToken token = user.getAuthToken();
        new ImageService(loadProperties(activity))
                .setDefaultImage(token, id, callback);

    }

    public void uploadImage(BaseSessionActivity activity, UserSession user, String title, String description, Boolean isDefault, ImageService.ImageCallback callback) {

        AuthToken token = user.getAuthToken();
        new ImageService(loadProperties(activity))
                .uploadImage(token,title,description,isDefault,callback);

    }

}
