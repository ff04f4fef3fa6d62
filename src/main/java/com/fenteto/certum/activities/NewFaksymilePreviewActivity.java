/*
 * Previews a chosen image and lets the user name it and choose whether it becomes the default
 * before uploading. onCreate binds views, loads the image from the intent's data uri into a crop
 * view used only for display, fills the set-as-default row and styles the toolbar. The name field
 * drops a trailing character that breaks the allowed pattern. The upload menu item rejects names
 * over 32 characters; otherwise it returns the launching intent, with the name and the default
 * flag added, as an OK result.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.TextInputFilters;
import com.fenteto.certum.utils.ToolbarStyler;
import com.fenteto.certum.utils.WindowStyleHelper;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.util.regex.Pattern;

public class NewFaksymilePreviewActivity extends BaseSessionActivity {

    private static final String TAG = "NewFaksymilePreviewActivity";

    @BindView(R.id.friendlyname_et) AppCompatEditText friendlyNameEt;
    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.set_as_default) RelativeLayout defaultWrapper;
    /**
     * Not bound by ButterKnife; setupViews finds it inside defaultWrapper, so it stays null until
     * then.
     */
    AppCompatCheckBox setAsDefaultCheckBox;

    /**
     * The row layout uses generic ids, so its title, description and checkbox are looked up inside
     * defaultWrapper. The checkbox starts checked, and a tap anywhere on the row toggles it.
     */
    private void setupViews() {
        TextView titleText = defaultWrapper.findViewById(R.id.title);
        TextView descriptionText = defaultWrapper.findViewById(R.id.description);
        titleText.setText(getString(R.string.faksymile_set_as_default_title));
        descriptionText.setText(getString(R.string.faksymile_set_as_default_description));
        setAsDefaultCheckBox = defaultWrapper.findViewById(R.id.checkbox);
        setAsDefaultCheckBox.setChecked(true);
        defaultWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsDefaultCheckBox.setChecked(!setAsDefaultCheckBox.isChecked());
            }
        });

        // The TextInputFilters filters run first, and the watcher below then checks the result
        // against the pattern.
        friendlyNameEt.setFilters(TextInputFilters.createFilters());
        friendlyNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.toString().length();
                if (len>0) {
                    // Here \w matches only ASCII letters, digits and underscore, so "My sign-1"
                    // passes while "Sign!" loses its last character and becomes "Sign". The
                    // deletion re-enters this watcher, which checks the shorter text again.
                    boolean match = Pattern.matches("^[\\w\\s-]*$", s.toString());
                    if (!match) {
                        // Drop the last typed character if it is not allowed
                        s.delete(len-1, len);

                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }



    private void loadPreviewImage() {
        // The image comes in as the intent's data uri; when that is null the preview is skipped.
        Uri imageUri = this.getIntent().getData();

        if (imageUri != null) {

            // A load failure is logged and shown as a toast, and the activity stays open.
            try {
                UCropView cropView = findViewById(R.id.preview_image);
                cropView.getCropImageView().setImageUri(imageUri, null);
                // Hiding the frame and grid and removing the dimming turns the crop view into a
                // plain preview.
                cropView.getOverlayView().setShowCropFrame(false);
                cropView.getOverlayView().setShowCropGrid(false);
                cropView.getOverlayView().setDimmedColor(Color.TRANSPARENT);
            } catch (Exception e) {
                Log.e(TAG, "setImageUri", e);
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // inJustDecodeBounds makes decodeFile read only the image dimensions into options, without
        // building a bitmap; the path comes from the same data uri.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        File original_file = new File(getIntent().getData().getPath());
        BitmapFactory.decodeFile(original_file.getAbsolutePath(), options);
    }

    private void setupToolbar() {
        new ToolbarStyler().setupToolbarWithTitle(this, toolbar, getString(R.string.faksymile_preview_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faksymile_new);
        ButterKnife.bind(this);
        new WindowStyleHelper().applyActivityStyle(this);
        loadPreviewImage();
        setupViews();
        setupToolbar();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Supplies the upload item handled in onOptionsItemSelected, with its icons tinted to
        // match the toolbar.
        inflater.inflate(R.menu.menu_result_image, menu);
        new ToolbarStyler().tintMenuIcons(this, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_upload) {

            // Hides the soft keyboard before the name is checked or the screen closes.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);

            // A name over 32 characters keeps the screen open with an error and returns false;
            // exactly 32 characters is accepted.
            if (friendlyNameEt.getText().length() > 32) {
                showSnackbarRes(R.string.error_value_too_long);
                return false;
            }

            // The extras go onto the launching intent itself, which becomes the result, so its
            // data uri returns to the caller along with "friendlyName" and "setAsDefault".
            getIntent().putExtra("friendlyName", friendlyNameEt.getText().toString());
            getIntent().putExtra("setAsDefault", setAsDefaultCheckBox.isChecked());
            setResult(RESULT_OK, getIntent());
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as Back; both branches still reach the superclass call below.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
