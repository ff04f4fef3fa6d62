/*
 * Lists the user's facsimile images and lets them add one, make one the default, or delete one.
 * Adding runs a chain of activity results: the system picker (1001), then a UCrop crop into the
 * app cache directory (2001), then local recompression and EXIF rotation, then a preview screen
 * (2002) whose returned file is Base64-encoded and uploaded. Each fetch and change goes through
 * ImageCacheManager with a callback. A successful upload, delete or set-default leads to
 * loadRemoteFaksymiles, which stores the fetched list in the SelectedSignature singleton.
 * refreshList then rebuilds the adapter from that cache with the default image pre-checked, and
 * loading and error UI is skipped while the fragment is not visible.
 */
package com.fenteto.certum.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.responses.ImageInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.activities.BaseSessionActivity;
import com.fenteto.certum.activities.NewFaksymilePreviewActivity;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ImageCacheManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yalantis.ucrop.UCrop;

import app.adapter.CheckableImageAdapter;
import app.adapter.DividerDecoration;
import app.adapter.InputCallbackWrapper;
import app.image.ImageErrorCode;
import app.image.ImageService;
import app.model.UserSettings;

import cache.SelectedSignature;

import app.db.SettingsRepository;

import files.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the adapter's listener, where checking a row asks to make it the default and unchecking
 * asks to delete it. Also acts as the swipe layout's listener, where a pull reloads the list from
 * the service.
 */
public class FaksymileManagementFragment extends BaseFragment implements CheckableImageAdapter.CheckableImageListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "FaksymileManagementFragment";
    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.description)
    protected TextView description;
    @BindView(R.id.text_btn)
    protected TextView addNewBtnText;
    @BindView(R.id.recycler_view_checkable)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_rv)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.add_new_btn)
    View addNewBtn;
    /**
     * Created by loadFaksymiles; setupRecyclerView attaches whatever instance exists at that
     * moment, so loadFaksymiles has to run first.
     */
    CheckableImageAdapter adapter;
    public final int initialPage = 1;

    /**
     * Both are set in onResume from a repository lookup keyed by the hash of the session user id.
     */
    private SettingsRepository signatureStore;
    private UserSettings userSettings;

    /**
     * The spinner is not hidden on success here. onSuccess goes to onRefresh, whose fetch hides
     * the spinner once the list arrives, while onError hides it and shows a toast.
     */
    private void uploadFaksymile(String imageBase64, String name, Boolean setAsDefault){
        // upload file
        ImageService.ImageCallback callback = new ImageService.ImageCallback(){
            @Override
            public void onImagesLoaded(List<ImageInfo> images) {

            }

            @Override
            public void onImageLoaded(ImageInfo image) {

            }

            @Override
            public void onError(ImageErrorCode errorCode) {
                hideLoading();
                showError(errorCode);
            }

            @Override
            public void onSuccess() {
                onRefresh();
            }
        };

        showLoading();
        ImageCacheManager.getInstance().uploadImage(getBaseActivity(),
                getSession(), imageBase64, name, setAsDefault, callback);
    }

    /**
     * Recompresses the cropped JPEG in place when it is 1000 KB or larger, then applies its EXIF
     * orientation; smaller files go straight to rotation. The quality is 100 times the scale
     * factor, truncated to int. A 2,500,000-byte file is 2500 KB, giving a factor of 1000/2500 =
     * 0.4 and quality 40. A 1500 KB file gives a factor of 0.666 and quality 66.
     */
    private void compressImage(Uri pictureURI) {
        File src = new File(pictureURI.getPath());
        // Orientation is read before any rewrite, because the JPEG that Bitmap.compress writes
        // carries none of the source's EXIF tags.
        int readExifOrientation = readExifOrientation(pictureURI.getPath());
        Bitmap bmp;
        float quality = 100;
        float srcSize = src.length();
        // This is long division, so the size is counted in whole kilobytes of 1000 bytes, rounded
        // down.
        float qualityCorrection = calculateScaleFactor(src.length() / 1000);

        if (qualityCorrection == 1){
            rotateImage(readExifOrientation, pictureURI.getPath());
            return;
        }

        bmp = BitmapFactory.decodeFile(pictureURI.getPath());

        try {
            OutputStream os;
            // Passing false opens the file for overwrite rather than append, so the crop output is
            // replaced in place.
            os = new FileOutputStream(src, false);
            bmp.compress(Bitmap.CompressFormat.JPEG, (int)(quality * qualityCorrection), os);
            os.flush();
            os.close();

            float dstSize = new File(pictureURI.getPath()).length();
            // srcSize was captured before the overwrite, so this compares the new length against
            // the original file.
            if (srcSize < dstSize){
                // compressing doesn't work, reduce quality more
                os = new FileOutputStream(src, false);
                bmp.compress(Bitmap.CompressFormat.JPEG, 40, os);
                os.flush();
                os.close();
            }

        } catch (Exception e) {
            Log.d("FaksymileManagement",e.getStackTrace().toString());
        }

        rotateImage(readExifOrientation, pictureURI.getPath());
    }

    private CheckableImageAdapter createAdapter(){
        return new InputCallbackWrapper(this, false);
    }

    /**
     * Maps an EXIF orientation to a Matrix and rewrites the file as a JPEG at quality 89 with the
     * transform applied. Normal, undefined and any unlisted value fall to default and return
     * without touching the file. The mirrored cases rotate first and then postScale(-1, 1), which
     * mirrors horizontally after the rotation.
     */
    private void rotateImage(int orientationTag, String path){
        Matrix matrix;
        matrix = new Matrix();
        switch (orientationTag){
            default:
                return;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1,1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
        }

        try {
            Bitmap bitmap;
            bitmap = BitmapFactory.decodeFile(path);
            // The new bitmap swaps width and height in the 90 and -90 cases; passing true filters
            // pixels while transforming.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream fos;
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 89, fos);
            fos.flush();
            fos.close();
        } catch (Exception e){
            Log.d("FaksymileManagement",e.getStackTrace().toString());
        }
    }

    /**
     * Returns 1 below 1000 KB, otherwise 1000 divided by the size, so the result lies in (0, 1]
     * and falls as the size grows. For example, 1000 KB gives exactly 1 and 4000 KB gives 0.25.
     */
    private float calculateScaleFactor(long srcSizeKb){
        final float maxFileSizeKb = 1000;

        if (srcSizeKb < maxFileSizeKb){
            return 1;
        }

        return maxFileSizeKb / srcSizeKb;
    }

    /**
     * An IOException while opening the file yields ORIENTATION_UNDEFINED, and so does a file
     * without the tag; rotateImage treats both as no change.
     */
    private int readExifOrientation(String imagePath){
        ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            Log.d("FaksymileManagement",e.getStackTrace().toString());
            return ExifInterface.ORIENTATION_UNDEFINED;
        }

        return  exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
    }

    private UCrop.Options createCropOptions(){
        UCrop.Options options;
        Context baseCtx;
        baseCtx  = getContext();
        options = new UCrop.Options();
        options.setActiveControlsWidgetColor(Color.BLACK);
        options.setStatusBarColor(ContextCompat.getColor(baseCtx, R.color.colorAccent));
        return options;
    }

    /**
     * The crop output is compressed and rotated in place first, so the size check that follows
     * measures the processed file. A file still above 2222 KB after that is refused with a toast.
     * Otherwise the preview screen receives the same file URI and answers under request code 2002.
     */
    private void handleCropResult(Intent data){
        Uri resultUri = UCrop.getOutput(data);
        compressImage(resultUri);
        if (!isImageSizeValid(resultUri,false)){
            Toast.makeText(getBaseActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            return;
        }

        if (resultUri != null) {
            // Succeeded to get a destination URI.
            // open NewFaksymilePreviewActivity with resultUri set
            Intent intent = new Intent(getBaseActivity(), NewFaksymilePreviewActivity.class);
            intent.setData(resultUri);
            startActivityForResult(intent, 2002);
        }
        else {
            // Failed to get a destination URI.
            Toast.makeText(getContext(), R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void setTexts() {
        title.setText(getString(R.string.application_options_facsimile_title));
        description.setText(getString(R.string.application_options_facsimile_description));
        addNewBtnText.setText(getString(R.string.signature_items_faksymile_add_new));
    }

    /**
     * Builds a fresh adapter from the cached SelectedSignature list without calling the service.
     * The loop stops at the first image flagged default, so only one row starts checked.
     */
    private void loadFaksymiles() {
        adapter = createAdapter();
        List<ImageInfo> faksymiles = SelectedSignature.getInstance().getImages();

        int mainIdx = -1;
        for (int i = 0; i < faksymiles.size(); i++)
        {
            if (faksymiles.get(i).isDefault())
            {
                mainIdx = i;
                break;
            }
        }
        // pre-select the default image, -1 when there is none
        adapter.setItems(faksymiles, mainIdx, true);
    }

    private void setupRecyclerView() {
        Context baseContext = getContext();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);

        Drawable decoration = ContextCompat.getDrawable(baseContext, R.drawable.divider_line);
        DividerDecoration dividerDecoration = new DividerDecoration(decoration);
        mRecyclerView.addItemDecoration(dividerDecoration);
    }

    private void setupSwipeRefresh()  {
        swipeRefreshLayout.setOnRefreshListener(this);
        // Both offsets are negative, which holds the layout's own spinner above its top edge;
        // showLoading pairs setRefreshing with showProgress.
        swipeRefreshLayout.setProgressViewOffset(false, -200, -200);
    }

    /**
     * Accepts the image when calculateScaleFactor gives at least 0.45, which covers any size up to
     * 2222 whole KB. For example, 2222 gives 1000/2222 ≈ 0.45004 and passes, while 2223 gives ≈
     * 0.44984 and is refused. A null activity, or a cache lookup that finds no usable name, counts
     * as invalid.
     */
    private boolean isImageSizeValid(Uri imageUri, boolean isCacheFileUri) {
        BaseSessionActivity baseActivity = getBaseActivity();

        if (baseActivity == null)
        {
            Log.e(TAG,"getBaseActivity() is null");
            return false;
        }

        long imageSize;

        // In this branch the size comes from the cache file named after the URI's display name,
        // the same file startCrop writes to, rather than from the URI path.
        if (isCacheFileUri) {
            String fileName = getDisplayName(getBaseActivity().getContentResolver(), imageUri);
            File externalFile = cacheFileFor(fileName);
            if (externalFile == null) {
                return false;
            }

            imageSize = externalFile.length() / 1000;
        }
        else {
            imageSize = new File(imageUri.getPath()).length() / 1000;
        }

        float scaleFactor;
        scaleFactor = calculateScaleFactor(imageSize);
        if (scaleFactor >= 0.45)
        {
            return true;
        }

        return false;
    }

    private void onSetDefaultConfirmed(String id, DialogInterface dialogInterface, int i){
        setDefaultFaksymile(id);
        dialogInterface.dismiss();
    }

    /**
     * Declining to set a default rebuilds the list from the cache, which moves the check back to
     * the current default row.
     */
    private void onReloadDismissed(DialogInterface dialogInterface, int i) {
        refreshList();
        dialogInterface.dismiss();
    }

    private void onRemoveConfirmed(String id, DialogInterface dialogInterface, int i){
        deleteFaksymile(id);
        dialogInterface.dismiss();
    }

    /**
     * Used by the remove dialog's No button; the adapter is left as it is.
     */
    private static void onDialogDismissed(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
    }

    private void showToast(String text){
        showMessage(text);
    }

    public static FaksymileManagementFragment newInstance(){
        return new FaksymileManagementFragment();
    }


    private void openImagePicker() {
        Intent pickIntent;
        pickIntent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);

        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(Intent.createChooser(pickIntent,"Wybierz zdjęcie"), 1001);
    }

    private String getDisplayName(ContentResolver contentResolver, Uri uri) {
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        // A null cursor gives a null name, which cacheFileFor turns into no file.
        if (cursor == null) {
            return null;
        }
        String name = null;
        try {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            // Only the first row is read. A URI whose provider has no display name column, or returns
            // no row, gives null.
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                name = (cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }

        return name;
    }

    /**
     * Reduces a display name to its last path component and places it directly in the app cache
     * directory, so "a/b/sig.png" becomes sig.png in that directory. A null, empty, "." or ".."
     * name yields null, which callers turn into an error toast or an invalid result.
     */
    private File cacheFileFor(String displayName) {
        if (displayName == null) {
            return null;
        }
        String baseName = new File(displayName).getName();
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
            return null;
        }
        return new File(getBaseActivity().getCacheDir(), baseName);
    }

    @Override
    public void onItemChecked(String faksymileId) {
        // show dialog with message "set as default?" Yes/No
        showSetDefaultDialog(faksymileId);
    }

    @OnClick(R.id.add_new_btn)
    protected void addBtnClick(){
        openImagePicker();
        FirebaseCrashlytics.getInstance().log("E/TAG: my message");
    }

    @Override
    public void onItemUnchecked(String faksymileId) {
        // show dialog with message "delete faksymile?" Yes/No
        showRemoveDialog(faksymileId);
    }

    /**
     * Also reached after a successful upload, so a pull and an upload end in the same reload.
     */
    @Override
    public void onRefresh() {
        loadRemoteFaksymiles();
    }

    /**
     * Any non-OK result, including a cancelled picker or crop, returns before data is read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri resultUri;

        switch (requestCode) {
            case 1001: // image picked
                resultUri = data.getData();
                if (resultUri != null) {
                    startCrop(resultUri);
                }
                else {
                    Toast.makeText(getBaseActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2001: // image cropped
                // UCrop answers here because startCrop passes 2001 with this fragment as the
                // receiver.
                handleCropResult(data);
                break;
            case 2002:
                // Get data from NewFaksymilePreviewActivity
                Objects.requireNonNull(data);

                Uri imageUri = data.getData();
                String newFriendlyName = data.getStringExtra("friendlyName");
                // Falls back to false when the preview sets no such extra.
                Boolean newSetAsDefault = data.getBooleanExtra("setAsDefault", false);

                File fileImg = new File(imageUri.getPath());
                byte[] imgAsByteArray = new byte[0];
                try {
                    imgAsByteArray = FileUtil.readBytes(fileImg);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // NO_WRAP produces a single Base64 line with no newline characters.
                String imageBase64 = Base64.encodeToString(imgAsByteArray, Base64.NO_WRAP);
                uploadFaksymile(imageBase64, newFriendlyName, newSetAsDefault);
                break;
            default:

                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faksymile_management, container, false);

        // Binding has to come before setTexts, which writes to the bound TextViews.
        ButterKnife.bind(this,rootView);

        setTexts();
        return rootView;
    }

    @Override
    public void onResume() {
        // Settings are looked up by the hashCode of the session user id, the same key
        // loadRemoteFaksymiles uses when caching images, so getUserId() must be non-null here.
        signatureStore = new SettingsRepository();

        int sessionHashId = getSession().getUserId().hashCode();

        userSettings = signatureStore.findByHash(sessionHashId);

        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters here: loadFaksymiles creates the adapter that setupRecyclerView attaches.
        loadFaksymiles();
        setupRecyclerView();
        setupSwipeRefresh();
    }

    /**
     * Does nothing while the fragment is hidden. Otherwise it resets the adapter items from the
     * SelectedSignature cache and asks both views to measure again.
     */
    private void refreshList(){
        if (!isVisible()){
            return;
        }

        // runOnUiThread runs the task at once on the UI thread and posts it otherwise, so
        // callbacks on any thread can call this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ImageInfo> imageInfos;
                imageInfos = SelectedSignature.getInstance().getImages();

                // pre-select the default image, -1 when there is none
                int mainIdx = -1;
                for (int i = 0; i < imageInfos.size(); i++)
                {
                    if (imageInfos.get(i).isDefault())
                    {
                        mainIdx = i;
                        break;
                    }
                }

                adapter.setItems(imageInfos, mainIdx, true);
                mRecyclerView.requestLayout();
                swipeRefreshLayout.requestLayout();
            }
        });
    }

    /**
     * Fetches the full list, replaces the cached copy under the user-id hash and redraws. An error
     * only hides the spinner, keeping the old list and showing no message.
     */
    private void loadRemoteFaksymiles() {
        showLoading();
        ImageService.ImageCallback callback = new ImageService.ImageCallback() {
            @Override
            public void onImagesLoaded(List<ImageInfo> images) {
                // store in cache
                SelectedSignature.getInstance().setImages(getSession().getUserId().hashCode(), images);
                refreshList();
                hideLoading();
            }

            @Override
            public void onImageLoaded(ImageInfo image) {

            }

            @Override
            public void onError(ImageErrorCode errorCode) {
                hideLoading();
            }

            @Override
            public void onSuccess() {

            }
        };

        ImageCacheManager.getInstance().getAllImages(getBaseActivity(), getSession(), callback);
    }

    /**
     * On success the whole list is fetched again rather than the row being removed locally.
     */
    private void deleteFaksymile(String id){
        ImageService.ImageCallback callback = new ImageService.ImageCallback(){
            @Override
            public void onImagesLoaded(List<ImageInfo> images) {

            }

            @Override
            public void onImageLoaded(ImageInfo image) {

            }

            @Override
            public void onError(ImageErrorCode errorCode) {
                hideLoading();
                showError(errorCode);
            }

            @Override
            public void onSuccess() {
                loadRemoteFaksymiles();
            }
        };

        showLoading();
        ImageCacheManager.getInstance().deleteImage(getBaseActivity(), getSession(), id, callback);
    }

    /**
     * Follows the same pattern as deleteFaksymile: success reloads, so the new default flag comes
     * from the fetched list.
     */
    private void setDefaultFaksymile(String id){
        ImageService.ImageCallback callback = new ImageService.ImageCallback(){
            @Override
            public void onImagesLoaded(List<ImageInfo> images) {

            }

            @Override
            public void onImageLoaded(ImageInfo image) {

            }

            @Override
            public void onError(ImageErrorCode errorCode) {
                hideLoading();
                showError(errorCode);
            }

            @Override
            public void onSuccess() {
                loadRemoteFaksymiles();
            }
        };

        showLoading();
        ImageCacheManager.getInstance().setDefaultImage(getBaseActivity(), getSession(), id, callback);
    }

    private void showSetDefaultDialog(String id){
        new AlertDialog.Builder(getBaseActivity())
                .setMessage(getString(R.string.faksymile_set_as_default))
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> onSetDefaultConfirmed(id, dialogInterface, i))
                .setNegativeButton(R.string.no, (dialogInterface, i) -> onReloadDismissed(dialogInterface,i))
                .show();
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick Yes or No.
     */
    private void showRemoveDialog(String id){
        new AlertDialog.Builder(getBaseActivity())
                .setMessage(getString(R.string.faksymile_remove_selected_faksymile))
                .setPositiveButton(R.string.yes, (dialogInterface, i) ->
                        onRemoveConfirmed(id, dialogInterface, i))
                .setNegativeButton(R.string.no, (dialogInterface, i) -> onDialogDismissed(dialogInterface,i))
                .setCancelable(false)
                .show();
    }

    /**
     * Maps two known codes to their own messages and every other code to the internal-error text.
     * Nothing is shown while the fragment is hidden.
     */
    private void showError(ImageErrorCode errorCode) {
        if (!isVisible()){
            return;
        }

        String message;
        switch (errorCode){
            case REACHED_MAX_NUMBER_OF_FAKSYMILES:
                message = getString(R.string.faksymile_error_max_5_images);
                break;
            case IMAGE_TOO_LARGE:
                message = getString(R.string.toast_cannot_retrieve_selected_image);
                break;
            default:
                message = getString(R.string.notification_message_internal_error);
        }

        getActivity().runOnUiThread(() -> showToast(message));
    }

    /**
     * The crop writes to a cache file named after the picked item's display name, so two items
     * with the same name share one destination file. A name that cacheFileFor rejects ends with a
     * toast, and UCrop returns to this fragment with request code 2001.
     */
    private void startCrop(@NonNull Uri srcUri) {
        String fileName = getDisplayName(getBaseActivity().getContentResolver(), srcUri);
        File externalFile = cacheFileFor(fileName);
        if (externalFile == null) {
            Toast.makeText(getBaseActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri destinationUri = Uri.fromFile(externalFile);

        UCrop uCrop = UCrop.of(srcUri, destinationUri);
        uCrop = uCrop.withOptions(createCropOptions());
        uCrop.start(getBaseActivity(), this, 2001);
    }

    /**
     * Turns on both the swipe spinner and the base fragment's progress indicator; hideLoading
     * clears the same pair.
     */
    private void showLoading(){
        if (!isVisible()){
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                showProgress(true);
            }
        });
    }

    private void hideLoading(){
        if (!isVisible()){
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                showProgress(false);
            }
        });
    }
}
