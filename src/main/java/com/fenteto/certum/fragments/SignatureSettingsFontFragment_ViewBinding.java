/*
 * Binds the font settings fragment's views from the inflated layout into its fields and clears
 * them again on unbind. The base SingleChoiceFragment binding runs first, through super, for the
 * fields it owns. Each findRequiredViewAsType call throws IllegalStateException when the id is
 * missing from the layout or the view has another type.
 */
package com.fenteto.certum.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import com.fenteto.certum.simplysign.R;
import com.thebluealliance.spectrum.SpectrumPalette;

public class SignatureSettingsFontFragment_ViewBinding extends SingleChoiceFragment_ViewBinding {

    /**
     * Holds the fragment until unbind. A null value means the bindings were already cleared.
     */
    private SignatureSettingsFontFragment target;

    public SignatureSettingsFontFragment_ViewBinding(SignatureSettingsFontFragment target, View source) {
        // The base binding runs before the subclass fields are assigned.
        super(target, source);

        this.target = target;

        target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollContainer'",
                ScrollView.class);

        target.fontStyleTitle = Utils.findRequiredViewAsType(source, R.id.font_style_title, "field 'fontStyleTitle'",
                TextView.class);

        target.fontStyleDescription = Utils.findRequiredViewAsType(source, R.id.font_style_description, "field 'fontStyleDescription'",
                TextView.class);

        target.typeFaceTitle = Utils.findRequiredViewAsType(source, R.id.font_style_typeface, "field 'typeFaceTitle'",
                AppCompatTextView.class);

        target.fontSizeDescription = Utils.findRequiredViewAsType(source, R.id.font_size_description, "field 'fontSizeDescription'",
                TextView.class);

        target.fontColorDescription = Utils.findRequiredViewAsType(source, R.id.font_color_description, "field 'fontColorDescription'",
                TextView.class);

        target.fontSizeSpinnerTitle = Utils.findRequiredViewAsType(source, R.id.font_size_spinner_title, "field 'fontSizeSpinnerTitle'",
                AppCompatTextView.class);

        target.fontSizeSpinner = Utils.findRequiredViewAsType(source, R.id.font_size_spinner, "field 'fontSizeSpinner'",
                AppCompatSpinner.class);

        target.fontColorSelectedTitle = Utils.findRequiredViewAsType(source, R.id.selected_font_color_title, "field 'fontColorSelectedTitle'",
                AppCompatTextView.class);

        target.fontColorSelectedPreviewImage = Utils.findRequiredViewAsType(source, R.id.selected_font_color_preview, "field 'fontColorSelectedPreviewImage'",
                ImageButton.class);

        target.colorPalette = Utils.findRequiredViewAsType(source, R.id.color_palette, "field 'colorPalette'",
                SpectrumPalette.class);
    }

    @Override
    public void unbind() {

        SignatureSettingsFontFragment fragment = target;

        // A second unbind call throws instead of clearing the fields twice.
        if (fragment == null) {

            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clears target first so any later unbind call fails fast, then nulls each view field so
        // the fragment no longer refers to destroyed views.
        this.target = null;
        fragment.scrollContainer = null;

        fragment.fontStyleTitle = null;
        fragment.fontStyleDescription = null;
        fragment.typeFaceTitle = null;

        fragment.fontSizeDescription = null;
        fragment.fontColorDescription = null;
        fragment.fontSizeSpinnerTitle = null;
        fragment.fontSizeSpinner = null;
        fragment.fontColorSelectedTitle = null;
        fragment.fontColorSelectedPreviewImage = null;
        fragment.colorPalette = null;

        // The base binding clears its own fields last.
        super.unbind();
    }
}
