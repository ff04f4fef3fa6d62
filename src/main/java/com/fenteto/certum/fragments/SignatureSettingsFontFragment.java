/*
 * Lets the user pick the signature font family, size and color, and saves each choice into the
 * UserSettings record looked up by the hash of the session identity. Font families come from the
 * FontFamily enum. They are shown as capitalized display names in the base fragment's
 * single-choice list and mapped back to enum names when one is checked. onCreate loads the size
 * strings, onCreateView binds the views and wires the listeners, and onResume loads the settings
 * and fills in defaults before calling the base onResume. Tapping the round color swatch swaps it
 * for the palette, and picking a color swaps back and repaints the swatch.
 */
package com.fenteto.certum.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.network.sfs.models.FontFamily;
import com.fenteto.certum.simplysign.R;
import com.thebluealliance.spectrum.SpectrumPalette;

import app.db.SettingsRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.UserSettings;

import app.adapter.CheckableItemAdapter;
import app.adapter.SimpleCheckableItemAdapter;

public class SignatureSettingsFontFragment extends SingleChoiceFragment
        implements CheckableItemAdapter.CheckableItemListener , SpectrumPalette.OnColorSelectedListener {

    public static final String TAG = SignatureSettingsFontFragment.class.getSimpleName();
    
    @BindView(R.id.scroll_container) protected ScrollView scrollContainer;
    @BindView(R.id.font_style_title) protected TextView fontStyleTitle;
    @BindView(R.id.font_style_description) protected TextView fontStyleDescription;
    @BindView(R.id.font_style_typeface) protected AppCompatTextView typeFaceTitle;

    @BindView(R.id.font_size_description) protected TextView fontSizeDescription;
    @BindView(R.id.font_color_description) protected TextView fontColorDescription;
    @BindView(R.id.font_size_spinner_title) protected AppCompatTextView fontSizeSpinnerTitle;
    @BindView(R.id.font_size_spinner) protected AppCompatSpinner fontSizeSpinner;

    @BindView(R.id.selected_font_color_title) protected AppCompatTextView fontColorSelectedTitle;
    @BindView(R.id.selected_font_color_preview) protected ImageButton fontColorSelectedPreviewImage;
    @BindView(R.id.color_palette)  SpectrumPalette colorPalette;

    /**
     * Used when the stored size is 0, which means it was never set. If this value is missing from
     * R.array.font_size, indexOfFontSize returns -1 for it.
     */
    private final int defaultFontSize = 10;
    /**
     * Loaded in onCreate from R.array.font_size. The spinner listener runs each entry through
     * Integer.parseInt, so every entry must be a plain integer string.
     */
    private String[] fontSizes;
    /**
     * Reloaded on every onResume and null before the first one. The spinner, list and palette
     * listeners all change and save this one object.
     */
    private UserSettings fontSettings;
    private SettingsRepository settingsStore;

    /**
     * Turns an enum-style name into a display name: underscores become spaces, and each word keeps
     * an uppercase first letter with the rest lowercased. For example, "SOME_NAME" becomes "Some
     * Name" and "COURIER" becomes "Courier". An empty input splits to a single empty word, so the
     * result is "".
     */
    private String capitalizeWords(String text) {

        String replaceCharUnderscore = text.replaceAll("_", " ");
        String[] words = replaceCharUnderscore.split(" ");
        StringBuilder builder = new StringBuilder();


        if (words[0].length() > 0) {

            builder.append(Character.toUpperCase(words[0].charAt(0))
                    + words[0].subSequence(1, words[0].length()).toString().toLowerCase());

            for (int i = 1; i < words.length; i++) {

                builder.append(" ");
                builder.append(Character.toUpperCase(words[i].charAt(0))
                        + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
            }
        }

        return builder.toString();
    }

    /**
     * Builds the display names of all FontFamily constants, sorted alphabetically. List positions
     * therefore follow sort order, not enum order, and getSelectedPosition searches this same
     * sorted list.
     */
    private ArrayList<String> getFontNames() {

        ArrayList<String> fontFamilies = new ArrayList<>();

        for (FontFamily fontFamily : FontFamily.values()) {
            fontFamilies.add(capitalizeWords(fontFamily.name()));
        }

        Collections.sort(fontFamilies);

        return fontFamilies;
    }

    /**
     * Linear search comparing the decimal string of size with each entry. Only an exact match
     * counts, so size 12 matches "12" but not " 12". Returns -1 when nothing matches.
     */
    private int indexOfFontSize(int size) {

        int index = -1;

        for (int i = 0; i < fontSizes.length; i++) {

            if (fontSizes[i].equals(String.valueOf(size))) {

                index = i;

                break;
            }
        }

        return index;
    }

    /**
     * Runs from onCreateView right after binding, before onResume has loaded fontSettings.
     */
    private void setupViews() {

        fontStyleTitle.setText(getString(R.string.application_options_signature_settings_font_title));
        fontStyleDescription.setText(getString(R.string.application_options_signature_settings_font_description));
        typeFaceTitle.setText(getString(R.string.application_options_signature_settings_font_typeface));
        fontSizeDescription.setText(getString(R.string.application_options_signature_settings_font_size_description));
        fontColorDescription.setText(getString(R.string.application_options_signature_settings_font_color_description));
        fontSizeSpinnerTitle.setText(getString(R.string.application_options_signature_settings_font_size_spinner_title));

        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(getContext(), R.array.font_size, R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The listener is attached before the adapter, so any selection event from setAdapter or
        // from onResume's setSelection reaches it.
        fontSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {

                int fontSize = Integer.parseInt(fontSizes[index]);

                // Skips the save when the selection only reflects the stored size, such as the one
                // set in onResume.
                if(fontSettings.getFontSize() != fontSize) {

                    fontSettings.setFontSize(Integer.parseInt(fontSizes[index]));
                    settingsStore.save(fontSettings);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        fontSizeSpinner.setAdapter(adapter);

        fontColorSelectedTitle.setText(R.string.application_options_signature_settings_font_color_selected_title);
        // Tapping the swatch hides it and shows the palette in its place, then scrolls so the
        // palette comes into view.
        fontColorSelectedPreviewImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                fontColorSelectedPreviewImage.setVisibility(View.GONE);
                colorPalette.setVisibility(View.VISIBLE);

                scrollToPalette();
            }
        });

        colorPalette.setOnColorSelectedListener(this);
    }

    /**
     * Builds an oval filled with color and outlined by a 2-pixel stroke in borderColor, used as
     * the preview swatch background.
     */
    public static GradientDrawable createSwatchDrawable(int color, int borderColor) {

        GradientDrawable shapeDrawable = new GradientDrawable();

        shapeDrawable.setShape(GradientDrawable.OVAL);
        shapeDrawable.setColor(color);
        shapeDrawable.setStroke(2, borderColor);
        shapeDrawable.setCornerRadii(new float[] { 0, 0, 0, 0, 0, 0, 0, 0 });

        return shapeDrawable;
    }

    private void updatePreview() {

        int color;

        try {

            // The stored color holds six hex digits without '#', so the prefix is added here;
            // "000000" parses to black.
            color = Color.parseColor("#" + fontSettings.getFontColor());

        } catch (NumberFormatException e) {

            // Digits that fail to parse as a number fall back to black, so the swatch still gets
            // drawn.
            Log.e(TAG, "Error: " + e.getMessage());
            color = Color.BLACK;
        }

        GradientDrawable gradientDrawable =
                createSwatchDrawable(color, getResources().getColor(R.color.colorSignatureFontColorViewBorder));

        fontColorSelectedPreviewImage.setBackground(gradientDrawable);
    }

    /**
     * Marks the palette entry whose hex form equals the stored color. If no entry matches, the
     * palette selection is left unchanged.
     */
    private void selectCurrentColor() {

        int[] availableColors = getResources().getIntArray(R.array.demo_colors);

        for (int i = 0; i < availableColors.length; i++) {

            // For an opaque color such as 0xFF336699, toHexString gives "ff336699". Dropping the
            // two alpha digits and uppercasing gives "336699", the same format that
            // onColorSelected stores.
            String hexColor = Integer.toHexString(availableColors[i]).substring(2).toUpperCase();

            if (hexColor.equals(fontSettings.getFontColor())) {

                colorPalette.setSelectedColor(availableColors[i]);
            }
        }
    }

    public static SignatureSettingsFontFragment newInstance() {
        
        return new SignatureSettingsFontFragment();
    }

    /**
     * This fragment receives the adapter's check and uncheck events.
     */
    @Override
    protected CheckableItemAdapter createAdapter() {

        return new SimpleCheckableItemAdapter(this, false);
    }

    @Override
    protected List<String> getItems() {

        return getFontNames();
    }

    /**
     * Finds the position of the stored font's display name in the sorted list. An empty stored
     * font selects Courier. For example, a stored "COURIER" becomes "Courier" and returns its
     * sorted index. A name that matches nothing gives position 0.
     */
    @Override
    protected int getSelectedPosition() {

        int index = 0;

        ArrayList<String> fontFamilies = getFontNames();

        String fontName = fontSettings.getFont();

        if (fontName.isEmpty()) {

            String courierFontName =
                    capitalizeWords(FontFamily.COURIER.name());

            for (int i = 0; i < fontFamilies.size(); i++) {

                if (courierFontName.equals(fontFamilies.get(i))) { index = i; break; }
            }

        } else {

            String nameFont = capitalizeWords(fontName);

            for (int i = 0; i < fontFamilies.size(); i++) {

                if (nameFont.equals(fontFamilies.get(i))) { index = i; break; }
            }
        }

        return index;
    }

    @Override
    protected List<String> getExcludedItems() {
        return new ArrayList<>();
    }

    /**
     * Produces the same sorted display-name list as getFontNames.
     */
    @Override
    protected List<String> getInitialItems() {

        ArrayList<String> fontFamilies = new ArrayList<>();

        for (FontFamily fontFamily : FontFamily.values()) {
            fontFamilies.add(capitalizeWords(fontFamily.name()));
        }

        Collections.sort(fontFamilies);

        return fontFamilies;
    }

    /**
     * Maps the checked display name back to its enum name before saving. When no font is stored
     * yet, the checked font is saved, or Courier if the name matches no font.
     */
    @Override
    public void onItemChecked(String item) {

        String fontName = fontSettings.getFont();

        if (fontName.isEmpty()) {

            String checkedFontName = FontFamily.COURIER.name();

            for (FontFamily fontFamily : FontFamily.values()) {

                if (item.equals(capitalizeWords(fontFamily.name()))) { checkedFontName = fontFamily.name(); break; }
            }

            fontSettings.setFont(checkedFontName);
            settingsStore.save(fontSettings);

        } else {

            String originalFontName = capitalizeWords(fontName);

            // Saves nothing when the checked name equals the stored font, or when it matches no
            // enum constant.
            if (!originalFontName.equals(item)) {

                for (int i = 0; i < FontFamily.values().length; i++) {

                    String fontFamilyName =
                            capitalizeWords(FontFamily.values()[i].name());

                    if (item.equals(fontFamilyName)) {

                        fontSettings.setFont(FontFamily.values()[i].name());
                        settingsStore.save(fontSettings);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Left empty because checking another item already saves the new font.
     */
    @Override
    public void onItemUnchecked(String item) {}

    /**
     * The 100 ms delay lets the palette's visibility change be laid out first.
     * fullScroll(FOCUS_DOWN) then scrolls the container to its bottom.
     */
    private void scrollToPalette() {

        int delay = 100;

        scrollContainer.postDelayed(new Runnable() {

            @Override
            public void run() {

                scrollContainer.fullScroll(View.FOCUS_DOWN);
            }
        }, delay);
    }

    @Override
    public void onColorSelected(int color) {

        // Drops the alpha byte, e.g. 0xFF336699 becomes "FF336699" and then "336699", matching the
        // stored format that updatePreview and selectCurrentColor read.
        String hexColor = Integer.toHexString(color).toUpperCase().substring(2);
        fontSettings.setFontColor(hexColor);
        settingsStore.save(fontSettings);

        fontColorSelectedPreviewImage.setVisibility(View.VISIBLE);
        colorPalette.setVisibility(View.GONE);

        updatePreview();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Loaded here, before any view exists, because both the spinner listener and
        // indexOfFontSize read fontSizes.
        fontSizes = getResources().getStringArray(R.array.font_size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_signature_settings_font, container, false);

        // Binding must come before setupViews, which uses every bound field.
        ButterKnife.bind(this, rootView);

        setupViews();

        return rootView;
    }

    @Override
    public void onResume() {

        settingsStore = new SettingsRepository();
        int hashCode = getSession().getIdentity().hashCode();
        // Settings are keyed by the hash of the session identity, the same key that
        // SignatureTypeFragment uses.
        fontSettings = settingsStore.findByHash(hashCode);

        // A size of 0 is treated as unset and replaced with defaultFontSize, which is saved at
        // once.
        if (fontSettings.getFontSize() == 0) {

            fontSettings.setFontSize(defaultFontSize);
            settingsStore.save(fontSettings);
        }

        // Selects the stored size in the spinner. The listener's equality check keeps this from
        // saving again.
        fontSizeSpinner.setSelection(indexOfFontSize(fontSettings.getFontSize()));

        // An empty color is replaced with "000000", so updatePreview and selectCurrentColor always
        // have a value to read.
        if (fontSettings.getFontColor().isEmpty()) {

            fontSettings.setFontColor("000000");
            settingsStore.save(fontSettings);
        }

        selectCurrentColor();

        updatePreview();

        // super.onResume is called last, after all fields used by the base list are loaded.
        // getSelectedPosition reads fontSettings.
        super.onResume();
    }
}
