/*
 * Tests facsimile images on SignatureOptionActivity in MODE_FAKSYMILE against a StandInServer
 * whose user record exposes the uploaded images and the default image id. setUp creates the
 * activity, gives its session an identity and a token issued for that user, and only then starts
 * and resumes it. Images enter through pick, which serves a file from the Gallery provider and
 * returns its URI as the result of the chooser the add button starts; addImage carries the pick
 * through NewFaksymilePreviewActivity and hands its result back. Other tests check the size limit
 * on picked images and that the default image reaches the user's settings row through
 * MultiFragmentActivity.
 */
package com.fenteto.certum.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.activities.MultiFragmentActivity;
import com.fenteto.certum.activities.NewFaksymilePreviewActivity;
import com.fenteto.certum.activities.SignatureOptionActivity;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.Issuer;
import com.fenteto.certum.simplysign.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Random;

import app.db.SettingsRepository;
import app.model.UserSettings;

import standin.Accounts;
import standin.Await;
import standin.StandInServer;

/** Facsimile images managed from the signature options screen against the image service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaksymileManagementTest {

    private StandInServer server;
    private Accounts.User user;
    private SignatureOptionActivity activity;

    @Before
    public void setUp() throws Exception {
        // Registers Gallery under its authority so the content URIs pick returns resolve to this
        // provider's name queries and file opens.
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        server = StandInServer.start(StandInServer.BASE_PORT);
        user = server.accounts().addUser("ewa@example.com", "111111");
        ActivityController<SignatureOptionActivity> controller = Robolectric.buildActivity(SignatureOptionActivity.class,
                SignatureOptionActivity.createIntent(RuntimeEnvironment.getApplication(), SignatureOptionActivity.MODE_FAKSYMILE, 1));
        // Only create runs here, so the session holds identity and token before start and resume.
        activity = controller.create().get();
        activity.getAppSession().setIdentity(new Identity("ewa@example.com", Issuer.values()[0]));
        activity.getAppSession().setAuthToken(new AuthToken(server.accounts().issueToken(user), 3600));
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void imageIsUploadedSetAsDefaultAndDeleted() throws Exception {
        addImage("first.png", image(100, 60, false, Bitmap.CompressFormat.PNG, 100), "first", true);
        Await.until(() -> user.images.size() == 1);
        // The first image was uploaded as default, so its id is now the user's default; it is kept
        // to show the second upload leaves it alone.
        String first = user.defaultImage;
        addImage("second.png", image(100, 60, false, Bitmap.CompressFormat.PNG, 100), "second", false);
        // Waits for both the server and the list, since the list is refreshed asynchronously after
        // the upload's result.
        Await.until(() -> user.images.size() == 2 && list().getAdapter().getItemCount() == 2);
        assertEquals("the second image was uploaded without the default flag", first, user.defaultImage);
        // The second image's id is the one key of the images map that is not the first image's.
        String second = user.images.keySet().stream().filter(id -> !id.equals(first)).findFirst().get();
        int row = list().getAdapter().getItemCount();
        // Clicks the first row whose radio button is unchecked, the non-default image, which asks
        // for confirmation in a dialog.
        for (int i = 0; i < row; i++) {
            View item = list().getChildAt(i);
            if (!((android.widget.RadioButton) item.findViewById(R.id.radio_button)).isChecked()) {
                item.performClick();
                break;
            }
        }
        // Idling shows the dialog; confirming with the positive button makes the second image the
        // server's default.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> second.equals(user.defaultImage));

        // Removing row 0 also asks for confirmation; afterwards both the server and the list hold
        // one image.
        list().getChildAt(0).findViewById(R.id.remove_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> user.images.size() == 1 && list().getAdapter().getItemCount() == 1);
    }

    /** The settings row "Signature type" offers the default image as the facsimile type (index 4), stored when chosen. */
    @Test
    public void theDefaultImageIsOfferedAsTheFacsimileType() throws Exception {
        int owner = withDefaultImage("f1");
        // Opening this screen requests the default image and stores its id on the settings row;
        // the wait below ends once that id is there.
        MultiFragmentActivity types = Robolectric.buildActivity(MultiFragmentActivity.class,
                MultiFragmentActivity.createIntent(activity, 6, null)).setup().get();
        Await.until(() -> "f1".equals(new SettingsRepository().findByHash(owner).getFacsimileId()));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = types.findViewById(R.id.recycler_view_checkable);
        // Measured and laid out by hand so the holder at position 4 exists; five rows means the
        // facsimile type is offered.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals(5, list.getAdapter().getItemCount());
        View facsimile = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(activity.getString(R.string.settings_signature_type_faksymile),
                ((android.widget.TextView) facsimile.findViewById(R.id.text_view)).getText().toString());
        facsimile.performClick();
        // PrepareSignBaseActivity signs type 4 with the image service's facsimile.
        assertEquals(4, new SettingsRepository().findByHash(owner).getDefaultSignature());
    }

    /** A default image that arrives after the signature type screen is left is still kept for the next visit. */
    @Test
    public void defaultImageArrivingAfterTheTypeScreenIsLeftIsKept() throws Exception {
        int owner = withDefaultImage("f2");
        // Three pending polls delay the answer, and the screen is destroyed at once, so the id can
        // only be stored after the screen is gone.
        server.setPendingPolls(3);
        Robolectric.buildActivity(MultiFragmentActivity.class, MultiFragmentActivity.createIntent(activity, 6, null))
                .setup().pause().stop().destroy();
        Await.until(() -> "f2".equals(new SettingsRepository().findByHash(owner).getFacsimileId()));
    }

    /** Stores the user's settings row and gives the user a default image with this id; returns the row's owner. */
    private int withDefaultImage(String id) {
        // The owner key is the email's String.hashCode(), the key later lookups in these tests
        // use.
        int owner = "ewa@example.com".hashCode();
        UserSettings settings = new UserSettings(owner);
        settings.setMail("ewa@example.com");
        new SettingsRepository().insert(settings);
        // The stored array's second element is the image as Base64; its first element is left
        // empty here.
        user.images.put(id, new String[]{"", Base64.getEncoder().encodeToString(image(100, 60, false, Bitmap.CompressFormat.PNG, 100))});
        user.defaultImage = id;
        return owner;
    }

    /**
     * Writes the bytes under filesDir/gallery so Gallery.openFile can serve them and also
     * registers them as the URI's input stream with the shadow resolver. Then the add button must
     * start a chooser, which receives the URI as its OK result; idling lets the activity handle
     * that result.
     */
    private void pick(String name, byte[] data) throws Exception {
        File file = new File(activity.getFilesDir(), "gallery/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        Uri picked = Uri.parse("content://" + Gallery.AUTHORITY + "/" + name);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(data));

        activity.findViewById(R.id.add_new_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view_checkable);
    }

    /** Above 1000 kB the crop is re-encoded with the quality scaled down, so it stays under the refusal limit. */
    @Test
    public void imageOverTheSizeLimitIsRecompressed() throws Exception {
        // Random opaque pixels barely compress, so this 1200 by 1200 PNG exceeds 2,300,000 bytes,
        // well over the limit.
        byte[] big = image(1200, 1200, true, Bitmap.CompressFormat.PNG, 100);
        assertTrue(big.length > 2_300_000);
        pick("big.png", big);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The latest toast text is the assertion message, so a refused image shows why no preview
        // started.
        assertNotNull(ShadowToast.getTextOfLatestToast(), preview);
        // The preview's data is a file path, and the re-encoded file must be under 1,000,000
        // bytes.
        assertTrue(new File(preview.getData().getPath()).length() < 1_000_000);
    }

    /**
     * A large picture saved coarsely grows when re-encoded and stays over the limit: it is refused
     * with a message and no preview opens.
     */
    @Test
    public void imageThatStaysOverTheSizeLimitIsRefused() throws Exception {
        byte[] big = image(3400, 3400, true, Bitmap.CompressFormat.JPEG, 10);
        // Guards the premise: a picture already under the limit would pass through and prove
        // nothing about refusal.
        assertTrue(big.length > 1_000_000);
        pick("big.jpg", big);
        // No activity starts at all, so the preview never opens.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The preview screen starts with set_as_default on, so it is clicked only to upload without
     * the default flag. The upload menu item finishes the screen, and its result code and intent
     * are delivered back to the options screen as if it returned them.
     */
    private void addImage(String name, byte[] data, String friendlyName, boolean asDefault) throws Exception {
        pick(name, data);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertNotNull(ShadowToast.getTextOfLatestToast(), preview);
        assertEquals(NewFaksymilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        NewFaksymilePreviewActivity previewScreen = Robolectric.buildActivity(NewFaksymilePreviewActivity.class, preview).setup().get();
        ((android.widget.EditText) previewScreen.findViewById(R.id.friendlyname_et)).setText(friendlyName);
        if (!asDefault) {
            previewScreen.findViewById(R.id.set_as_default).performClick();
        }
        shadowOf(previewScreen).clickMenuItem(R.id.menu_upload);
        assertTrue(previewScreen.isFinishing());
        shadowOf(activity).receiveResult(preview, shadowOf(previewScreen).getResultCode(), shadowOf(previewScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery the picker hands images from: a display name and the file's bytes. */
    public static class Gallery extends ContentProvider {
        /**
         * Matches the authority in the URIs pick builds.
         */
        static final String AUTHORITY = "gallery.stand-in";

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DISPLAY_NAME column holding the URI's last segment, the file name handed to
            // pick.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file pick wrote, read-only.
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "gallery/" + uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Reports image/png for every URI, the JPEG one included.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Nothing is written through this provider; insert, delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A blank ARGB bitmap unless noisy; noisy fills every pixel with an opaque random color from a
     * Random seeded with 1, so each run gives the same bytes and the size assertions stay
     * repeatable.
     */
    private static byte[] image(int width, int height, boolean noisy, Bitmap.CompressFormat format, int quality) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (noisy) {
            Random random = new Random(1);
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xff000000 | random.nextInt(0x1000000);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
