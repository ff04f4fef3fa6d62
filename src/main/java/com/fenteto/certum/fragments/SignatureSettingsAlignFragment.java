/*
 * Lets the user choose, from two 3x3 grids of toggle buttons, where the image and the text of a
 * signature sit, then saves the choice and shows it in a live preview. Each alignment is stored in
 * UserSettings as a pair of vertical and horizontal enum names. getAlignIndex turns that pair into
 * a row-major cell index 0..8, which selects the grid icon, the RelativeLayout rules for the
 * preview and, in reverse through storeAlign, the pair that is written back. onCreate must load
 * alignSettings before onCreateView binds the views and runs setupViews, because every setup step
 * reads it. A tap on a grid cell saves the settings, collapses the grid to its summary button and
 * rebuilds the summary icons and the preview from alignSettings.
 */
package com.fenteto.certum.fragments;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import app.model.UserSettings;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.network.sfs.request.HorizontalAlign;
import com.fenteto.certum.network.sfs.request.VerticalAlign;
import com.fenteto.certum.simplysign.R;

import app.db.SettingsRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout fragment for changing image & text layout.
 */
public class SignatureSettingsAlignFragment extends BaseFragment {

    /**
     * Bound by ButterKnife.bind in onCreateView; all stay null until then, so no setup method may
     * run earlier.
     */
    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.description)
    protected TextView description;
    @BindView(R.id.preview_image_iv)
    protected AppCompatImageView previewImageIv;
    @BindView(R.id.preview_text_tv)
    protected AppCompatTextView previewTextTv;
    @BindView(R.id.preview_container)
    protected LinearLayout previewWrapper;
    @BindView(R.id.image_align_grid)
    protected GridLayout imageAlignGrid;
    @BindView(R.id.image_align_title)
    protected TextView imageAlignTitleDescriptionTv;
    @BindView(R.id.image_grid_wrapper)
    protected RelativeLayout imageAlignWrapper;
    @BindView(R.id.faksymile_preview)
    protected RelativeLayout faksymilePreview;
    /**
     * Summary buttons that show the currently chosen cell; tapping one opens its grid, image grid
     * for selectedImageAlignOption and text grid for selectedTextAlignOption.
     */
    @BindView(R.id.selected_image_align_option)
    protected AppCompatToggleButton selectedImageAlignOption;
    @BindView(R.id.text_align_grid)
    protected GridLayout textAlignGrid;
    @BindView(R.id.selected_text_align_option)
    protected AppCompatToggleButton selectedTextAlignOption;

    /**
     * Settings of the current user. Every index lookup reads it, and storeAlign changes it in
     * place before saving it; onResume replaces it with a freshly loaded object.
     */
    private UserSettings alignSettings;
    private SettingsRepository settingsStore;

    /**
     * Selects whether an index is read from or written to the text alignment or the image
     * alignment.
     */
    private enum AlignTarget {TEXT, IMAGE}

    /**
     * Moves both preview views to their stored cells. addRule only sets the given verbs, so every
     * verb from 0 to getRules().length - 1 is cleared first; otherwise, after moving from cell 0
     * to cell 8, ALIGN_PARENT_TOP would stay alongside ALIGN_PARENT_BOTTOM. setLayoutParams then
     * requests a layout with the changed params.
     */
    private void applyPreviewRules() {
        RelativeLayout.LayoutParams imagePreviewLayoutParams = (RelativeLayout.LayoutParams) previewImageIv.getLayoutParams();
        RelativeLayout.LayoutParams textPreviewLayoutParams = (RelativeLayout.LayoutParams) previewTextTv.getLayoutParams();

        for (int i = 0; i < imagePreviewLayoutParams.getRules().length; i++) {
            imagePreviewLayoutParams.removeRule(i);
        }

        for (int i = 0; i < textPreviewLayoutParams.getRules().length; i++) {
            textPreviewLayoutParams.removeRule(i);
        }

        for (Integer rule : getAlignRules(getAlignIndex(AlignTarget.IMAGE))) {
            imagePreviewLayoutParams.addRule(rule);
        }
        for (Integer rule : getAlignRules(getAlignIndex(AlignTarget.TEXT))) {
            textPreviewLayoutParams.addRule(rule);
        }
        previewImageIv.setLayoutParams(imagePreviewLayoutParams);
        previewTextTv.setLayoutParams(textPreviewLayoutParams);
        previewImageIv.invalidate();
        previewTextTv.invalidate();
    }

    /**
     * Row-major order: rows are top, center and bottom, and columns are left, center and right, so
     * index 4 is the centre icon.
     */
    private Drawable getAlignDrawable(int index) {
        Drawable alignDrawable = null;
        switch (index) {
            case 0:
                alignDrawable = getResources().getDrawable(R.drawable.ic_align_top_left);
                break;
            case 1:
                alignDrawable = getResources().getDrawable(R.drawable.ic_align_top_center);
                break;
            case 2:
                alignDrawable = getResources().getDrawable(R.drawable.ic_align_top_right);
                break;
            case 3:
                alignDrawable = getResources().getDrawable(R.drawable.ic_align_center_left);
                break;
            case 4:
                alignDrawable = getResources().getDrawable(R.drawable.ic_align_center_center);
                break;
            case 5:
                alignDrawable = getResources().getDrawable(R.drawable.ic_align_center_right);
                break;
            case 6:
                alignDrawable = getResources().getDrawable(R.drawable.ic_align_bottom_left);
                break;
            case 7:
                alignDrawable = getResources().getDrawable(R.drawable.ic_align_bottom_center);
                break;
            case 8:
                alignDrawable = getResources().getDrawable(R.drawable.ic_align_bottom_right);
                break;
        }
        return alignDrawable;
    }

    /**
     * Builds the icon for a toggle button. The checked state draws the icon tinted colorPrimary,
     * and the unchecked state draws a grey copy. The copy is made from the constant state and
     * mutated, so its grey filter stays separate from the primary-colored drawable.
     */
    private StateListDrawable getAlignStateDrawable(int index) {
        Drawable selectedDrawable = getAlignDrawable(index);
        int[] stateChecked = {android.R.attr.state_checked};
        int[] stateUnchecked = {-android.R.attr.state_checked};
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable unselectedDrawable = selectedDrawable.getConstantState().newDrawable().mutate();

        selectedDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP));
        unselectedDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.grey), PorterDuff.Mode.SRC_ATOP));
        stateListDrawable.addState(stateChecked, selectedDrawable);
        stateListDrawable.addState(stateUnchecked, unselectedDrawable);
        return stateListDrawable;
    }

    /**
     * Turns a cell index into RelativeLayout verbs for the preview. For example, 5 gives
     * CENTER_VERTICAL and ALIGN_PARENT_RIGHT, and cell 4 needs only CENTER_IN_PARENT. An index
     * outside 0..8 gives an empty list, which leaves the view with no rules after
     * applyPreviewRules clears them.
     */
    private List<Integer> getAlignRules(int alignIndex) {
        List<Integer> rules = new ArrayList<Integer>();

        switch (alignIndex) {
            case 0:
                rules.add(RelativeLayout.ALIGN_PARENT_TOP);
                rules.add(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 1:
                rules.add(RelativeLayout.ALIGN_PARENT_TOP);
                rules.add(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 2:
                rules.add(RelativeLayout.ALIGN_PARENT_TOP);
                rules.add(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 3:
                rules.add(RelativeLayout.CENTER_VERTICAL);
                rules.add(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 4:
                rules.add(RelativeLayout.CENTER_IN_PARENT);
                break;
            case 5:
                rules.add(RelativeLayout.CENTER_VERTICAL);
                rules.add(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 6:
                rules.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rules.add(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 7:
                rules.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rules.add(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 8:
                rules.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rules.add(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }

        return rules;
    }

    // Grid index 0..8; an unset alignment falls back to the center cell (4).
    private int getAlignIndex(AlignTarget target) {
        int alignIndex = 0;
        switch (target) {
            case TEXT:
                if (alignSettings.getTextAlignment() == null || (
                        alignSettings.getTextAlignment().getVertical().isEmpty() && alignSettings.getTextAlignment().getHorizontal().isEmpty())
                ) {
                    alignIndex = 4;
                } else {
                    // Row offset plus column offset: vertical BOTTOM (6) plus horizontal CENTER
                    // (1) gives cell 7.
                    alignIndex += getNameAlignIndex(alignSettings.getTextAlignment().getVertical());
                    alignIndex += getNameAlignIndex(alignSettings.getTextAlignment().getHorizontal());
                }
                break;
            case IMAGE:
                if (alignSettings.getImageAlignment() == null || (
                        alignSettings.getImageAlignment().getVertical().isEmpty() && alignSettings.getImageAlignment().getHorizontal().isEmpty())
                ) {
                    alignIndex = 4;
                } else {
                    alignIndex += getNameAlignIndex(alignSettings.getImageAlignment().getVertical());
                    alignIndex += getNameAlignIndex(alignSettings.getImageAlignment().getHorizontal());
                }
                break;
        }
        return alignIndex;
    }

    // Vertical names give the row offset, horizontal names the column offset.
    private int getNameAlignIndex(String alignName) {
        // Vertical names are checked before horizontal ones. Any name that matches neither set
        // returns 0, so it is read as TOP or LEFT.
        if (alignName.equals(VerticalAlign.TOP.name())) {
            return 0;
        } else if (alignName.equals(VerticalAlign.MIDDLE.name())) {
            return 3;
        } else if (alignName.equals(VerticalAlign.BOTTOM.name())) {
            return 6;
        } else if (alignName.equals(HorizontalAlign.LEFT.name())) {
            return 0;
        } else if (alignName.equals(HorizontalAlign.CENTER.name())) {
            return 1;
        } else if (alignName.equals(HorizontalAlign.RIGHT.name())) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Shows the stored image cell on the summary button. The primary-color filter is set on the
     * whole state list, so the icon is tinted whether or not the button is checked. The click
     * listener opens the image grid, closes the text grid and restores the text summary button, so
     * opening one grid closes the other.
     */
    private void setupImageAlignOption() {
        Drawable signatureAlignDrawable = getAlignStateDrawable(getAlignIndex(AlignTarget.IMAGE));
        signatureAlignDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP));
        selectedImageAlignOption.setBackgroundDrawable(signatureAlignDrawable);
        selectedImageAlignOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageAlignGrid.setVisibility(View.VISIBLE);
                selectedImageAlignOption.setVisibility(View.GONE);
                selectedTextAlignOption.setVisibility(View.VISIBLE);
                textAlignGrid.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called again after every grid tap, so both summary icons show the newly stored cells.
     */
    private void setupAlignOptions() {
        setupImageAlignOption();
        setupTextAlignOption();
    }

    /**
     * Mirror of setupImageAlignOption for the text alignment: it opens the text grid and collapses
     * the image grid.
     */
    private void setupTextAlignOption() {
        Drawable selectedTextAlignDrawable = getAlignStateDrawable(getAlignIndex(AlignTarget.TEXT));
        selectedTextAlignDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP));
        selectedTextAlignOption.setBackgroundDrawable(selectedTextAlignDrawable);
        selectedTextAlignOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textAlignGrid.setVisibility(View.VISIBLE);
                selectedTextAlignOption.setVisibility(View.GONE);
                selectedImageAlignOption.setVisibility(View.VISIBLE);
                imageAlignGrid.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Child i of the grid must be an AppCompatToggleButton for cell i, in the same row-major order
     * as getAlignDrawable, or the cast fails. Only the button at gridIndex is checked here; other
     * buttons keep whatever checked state they already have.
     */
    private void setupAlignGrid(GridLayout grid, int gridIndex) {
        int buttonCount = grid.getChildCount();
        for (int i = 0; i < buttonCount; ++i) {
            AppCompatToggleButton btn = (AppCompatToggleButton) grid.getChildAt(i);
            btn.setEnabled(true);
            Drawable alignDrawable = getAlignStateDrawable(i);
            btn.setBackgroundDrawable(alignDrawable);
            if (i == gridIndex) {
                btn.setChecked(true);
            }
            final int buttonIndex = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters. The checked state is updated first, then storeAlign changes
                    // and saves alignSettings, and only after that are the summary icons and the
                    // preview rebuilt, since both read alignSettings.
                    updateGridChecked(grid, buttonIndex);
                    // The grid's view id decides which alignment is stored, which lets this one
                    // listener serve both grids.
                    if (grid.getId() == R.id.text_align_grid) {
                        storeAlign(AlignTarget.TEXT, buttonIndex);
                        selectedTextAlignOption.setVisibility(View.VISIBLE);
                    } else if (grid.getId() == R.id.image_align_grid) {
                        storeAlign(AlignTarget.IMAGE, buttonIndex);
                        selectedImageAlignOption.setVisibility(View.VISIBLE);
                    }
                    grid.setVisibility(View.GONE);
                    setupAlignOptions();
                    applyPreviewRules();
                }
            });
        }
    }

    /**
     * Both grids are set up before the summary buttons and the preview, each starting from its
     * stored cell.
     */
    private void setupViews() {
        title.setText(getString(R.string.application_options_signature_settings_align_title));
        description.setText(getString(R.string.application_options_signature_settings_align_description));

        int imageAlignIndex = getAlignIndex(AlignTarget.IMAGE);
        setupAlignGrid(imageAlignGrid, imageAlignIndex);

        int textAlignIndex = getAlignIndex(AlignTarget.TEXT);
        setupAlignGrid(textAlignGrid, textAlignIndex);

        setupAlignOptions();
        applyPreviewRules();
    }

    public static SignatureSettingsAlignFragment newInstance() {
        return new SignatureSettingsAlignFragment();
    }

    /**
     * Inverse of getAlignIndex: cell 5 stores (MIDDLE, RIGHT), which reads back as 3 + 2 = 5. An
     * index outside 0..8 stores null, which getAlignIndex later reads as the centre cell. The
     * settings are saved through settingsStore on every tap.
     */
    private void storeAlign(AlignTarget target, int index) {
        UserSettings.Alignment alignment = null;
        switch (index) {
            case 0:
                alignment = new UserSettings.Alignment(VerticalAlign.TOP.name(), HorizontalAlign.LEFT.name());
                break;
            case 1:
                alignment = new UserSettings.Alignment(VerticalAlign.TOP.name(), HorizontalAlign.CENTER.name());
                break;
            case 2:
                alignment = new UserSettings.Alignment(VerticalAlign.TOP.name(), HorizontalAlign.RIGHT.name());
                break;
            case 3:
                alignment = new UserSettings.Alignment(VerticalAlign.MIDDLE.name(), HorizontalAlign.LEFT.name());
                break;
            case 4:
                alignment = new UserSettings.Alignment(VerticalAlign.MIDDLE.name(), HorizontalAlign.CENTER.name());
                break;
            case 5:
                alignment = new UserSettings.Alignment(VerticalAlign.MIDDLE.name(), HorizontalAlign.RIGHT.name());
                break;
            case 6:
                alignment = new UserSettings.Alignment(VerticalAlign.BOTTOM.name(), HorizontalAlign.LEFT.name());
                break;
            case 7:
                alignment = new UserSettings.Alignment(VerticalAlign.BOTTOM.name(), HorizontalAlign.CENTER.name());
                break;
            case 8:
                alignment = new UserSettings.Alignment(VerticalAlign.BOTTOM.name(), HorizontalAlign.RIGHT.name());
                break;
        }

        switch (target) {
            case TEXT:
                alignSettings.setTextAlignment(alignment);
                break;
            case IMAGE:
                alignSettings.setImageAlignment(alignment);
                break;
        }

        settingsStore.saveSettings(alignSettings);
    }

    /**
     * Radio-like behaviour: only the tapped button ends up checked, and every other child of the
     * grid is unchecked.
     */
    private void updateGridChecked(GridLayout grid, int checkedIndex) {
        int buttonCount = grid.getChildCount();
        for (int i = 0; i < buttonCount; ++i) {
            AppCompatToggleButton btn = (AppCompatToggleButton) grid.getChildAt(i);
            btn.setChecked(i == checkedIndex);
        }
    }

    /**
     * Settings are keyed by the hashCode of the user id. They must be loaded here, before
     * onCreateView runs setupViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsStore = new SettingsRepository();
        int userIdHash = getUserSession().getUserId().hashCode();
        alignSettings = settingsStore.getSettings(userIdHash);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_signature_settings_align, container, false);
        // Binding must come before setupViews, which uses the bound views.
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onResume() {
        // Reloads the settings on each resume, replacing the object that later taps modify and
        // save.
        settingsStore = new SettingsRepository();
        int userIdHash = getUserSession().getUserId().hashCode();
        alignSettings = settingsStore.getSettings(userIdHash);

        int visibility = View.GONE;
        // The image title, the preview container and the image grid wrapper are shown only when
        // the default signature value equals 4, and hidden otherwise; the text controls are not
        // affected.
        if (alignSettings.getDefaultSignature() == 4) {
            visibility = View.VISIBLE;
        }

        imageAlignTitleDescriptionTv.setVisibility(visibility);
        faksymilePreview.setVisibility(visibility);
        imageAlignWrapper.setVisibility(visibility);

        super.onResume();
    }
}
