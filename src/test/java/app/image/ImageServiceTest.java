/*
 * Exercises ImageService against a local StandInServer started with port 0, for which setUp
 * registers a user and wraps an issued token in an AuthToken valid for 3600 seconds. The service
 * answers through callbacks, so every callback method writes into one shared AtomicReference and
 * each test polls it with Await.until before asserting. The Properties each ImageService is built
 * from are made by the server from the ims.properties asset and Service.IMS.
 */
package app.image;

import static org.junit.Assert.assertEquals;

import com.fenteto.certum.models.AuthToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import app.responses.ImageInfo;
import standin.Await;
import standin.StandInServer;
import standin.StandInServer.Service;

@RunWith(RobolectricTestRunner.class)
public class ImageServiceTest {

    private StandInServer server;
    private AuthToken token;
    /**
     * Null means no answer yet; every callback built by callback() writes here, so a test that
     * makes two calls must clear it between them.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        token = new AuthToken(server.accounts().issueToken(server.accounts().addUser("ewa@example.com", "111111")), 3600);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadedImageIsListedAsDefault() throws Exception {
        new ImageService(props()).uploadImage(token, "aW1hZ2U=", "signature", false, callback());
        Await.until(() -> result.get() != null);
        // getAndSet(null) checks the upload's answer and empties the slot in one step, so the next
        // Await waits for the list instead of returning at once on the old "done".
        assertEquals("done", result.getAndSet(null));

        new ImageService(props()).getAllImages(token, callback());
        Await.until(() -> result.get() != null);
        List<?> images = (List<?>) result.get();
        assertEquals(1, images.size());
        ImageInfo image = (ImageInfo) images.get(0);
        assertEquals("signature", image.getName());
        assertEquals("aW1hZ2U=", image.getData());
        assertEquals(true, image.isDefault());
    }

    @Test
    public void missingDefaultImageIsMapped() throws Exception {
        new ImageService(props()).getDefaultImage(token, callback());
        Await.until(() -> result.get() != null);
        // A fresh user has no uploaded image, so getDefaultImage ends in onError with this code
        // rather than in onImageLoaded.
        assertEquals(ImageErrorCode.DEFAULT_IMAGE_DOESNT_EXISTS, result.get());
    }

    /** The result URL is polled again while pending, up to the settings' limit (10), then it is a timeout. */
    @Test
    public void imageStillPendingAfterTheAttemptLimitTimesOut() throws Exception {
        // Ten pending answers use up every attempt the settings allow, so the service gives up
        // before the image would arrive.
        server.setPendingPolls(10);
        new ImageService(props()).getDefaultImage(token, callback());
        Await.until(() -> result.get() != null);
        assertEquals(ImageErrorCode.REQUEST_TIMEOUT, result.get());
    }

    /**
     * Each call gives a new anonymous callback, but all of them report into the same result field;
     * onSuccess stores the string "done" so that success differs from null.
     */
    private ImageService.ImageCallback callback() {
        return new ImageService.ImageCallback() {
            @Override
            public void onError(ImageErrorCode errorCode) {
                result.set(errorCode);
            }

            @Override
            public void onImageLoaded(ImageInfo image) {
                result.set(image);
            }

            @Override
            public void onImagesLoaded(List<ImageInfo> images) {
                result.set(images);
            }

            @Override
            public void onSuccess() {
                result.set("done");
            }
        };
    }

    /**
     * The asset stream is opened anew for every ImageService built.
     */
    private Properties props() throws Exception {
        return server.properties(RuntimeEnvironment.getApplication().getAssets().open("ims.properties"), Service.IMS);
    }
}
