/*
 * Copies styled attribute values onto a TextView through a TextViewWrapper proxy, as a subclass of
 * BaseStyleHelper whose view, proxy and debug listener accessors it uses. getStyleableIds names
 * the attribute set, setupDelegate runs a separate ViewStyleSetter over the same view, and
 * applyStyles reads each attribute from a TypedArrayReader, sets only those present, then calls
 * afterStyle with the state.
 */
package app.ui.textstyle;

import android.view.View;
import android.widget.TextView;

import app.res.attrs.BaseStyleHelper;
import app.res.attrs.StyleableIds;

import wrapper.TextViewWrapper;
import wrapper.ViewWrapper;

import style.ViewState;

import typedarray.TypedArrayReader;

import viewstyle.ViewStyleSetter;

public final class TextViewStyler extends BaseStyleHelper<TextViewWrapper, TextView> {

    /**
     * The base class receives a TextViewWrapper around the target, not the TextView itself.
     */
    public TextViewStyler(TextView target) {
        super(new TextViewWrapper(target));
    }

    @Override
    protected void setupDelegate(ViewState state) {
        // A new ViewStyleSetter is built over the same view on every call and applied with the
        // same state.
        BaseStyleHelper<ViewWrapper, View> viewStyler = new ViewStyleSetter(getView());
        getDebugListener();
        // The delegate gets a null debug listener instead of this styler's own.
        viewStyler.setDebugListener(null);
        viewStyler.apply(state);
    }

    @Override
    protected int[] getStyleableIds() {
        // Which attributes can be read is fixed by StyleableIds.TEXT_VIEW; every index used in
        // applyStyles comes from the same class.
        return StyleableIds.TEXT_VIEW;
    }

    @Override
    protected void applyFallbackStyles(ViewState state, TypedArrayReader typedArray) {
        getView().getContext().getResources();

    }

    @Override
    protected void applyStyles(ViewState state, TypedArrayReader typedArray) {
        getView().getContext().getResources();
        // Each block runs only when the array holds a value for that attribute, so an absent
        // attribute makes no proxy call; text appearance goes first, ahead of every single
        // attribute.
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_TEXT_APPEARANCE)) {
            getProxy().setTextAppearance(typedArray.getResourceId(StyleableIds.TEXT_VIEW_TEXT_APPEARANCE));
        }

        // The four compound drawable sides are set one by one, bottom, left, right, top, with
        // padding read after them as a pixel size.
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_DRAWABLE_BOTTOM)) {
            getProxy().setDrawableBottom(typedArray.getDrawable(StyleableIds.TEXT_VIEW_DRAWABLE_BOTTOM));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_DRAWABLE_LEFT)) {
            getProxy().setDrawableLeft(typedArray.getDrawable(StyleableIds.TEXT_VIEW_DRAWABLE_LEFT));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_DRAWABLE_RIGHT)) {
            getProxy().setDrawableRight(typedArray.getDrawable(StyleableIds.TEXT_VIEW_DRAWABLE_RIGHT));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_DRAWABLE_TOP)) {
            getProxy().setDrawableTop(typedArray.getDrawable(StyleableIds.TEXT_VIEW_DRAWABLE_TOP));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_DRAWABLE_PADDING)) {
            getProxy().setDrawablePadding(typedArray.getDimensionPixelSize(StyleableIds.TEXT_VIEW_DRAWABLE_PADDING));
        }

        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_ELLIPSIZE)) {
            // Ellipsize, input type, gravity, line counts and text style pass the raw int from the
            // array, leaving any mapping to the proxy.
            getProxy().setEllipsize(typedArray.getInt(StyleableIds.TEXT_VIEW_ELLIPSIZE));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_FONT_FAMILY)) {
            getProxy().setFontFamily(typedArray.getFont(StyleableIds.TEXT_VIEW_FONT_FAMILY));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_HINT)) {
            getProxy().setHint(typedArray.getText(StyleableIds.TEXT_VIEW_HINT));
        }

        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_INPUT_TYPE)) {
            getProxy().setInputType(typedArray.getInt(StyleableIds.TEXT_VIEW_INPUT_TYPE));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_GRAVITY)) {
            getProxy().setGravity(typedArray.getInt(StyleableIds.TEXT_VIEW_GRAVITY));
        }

        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_LETTER_SPACING)) {
            // Letter spacing and the line spacing multiplier are read as floats, while line
            // spacing extra is read as a pixel size.
            getProxy().setLetterSpacing(typedArray.getFloat(StyleableIds.TEXT_VIEW_LETTER_SPACING));
        }

        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_LINES)) {
            getProxy().setLines(typedArray.getInt(StyleableIds.TEXT_VIEW_LINES));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_LINE_SPACING_EXTRA)) {
            getProxy().setLineSpacingExtra(typedArray.getDimensionPixelSize(StyleableIds.TEXT_VIEW_LINE_SPACING_EXTRA));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_LINE_SPACING_MULTIPLIER)) {
            getProxy().setLineSpacingMultiplier(typedArray.getFloat(StyleableIds.TEXT_VIEW_LINE_SPACING_MULTIPLIER));
        }

        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_MAX_LINES)) {
            getProxy().setMaxLines(typedArray.getInt(StyleableIds.TEXT_VIEW_MAX_LINES));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_MIN_LINES)) {
            getProxy().setMinLines(typedArray.getInt(StyleableIds.TEXT_VIEW_MIN_LINES));
        }
        // Widths use the pixel-size reader, like padding, text size and line height.
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_MAX_WIDTH)) {
            getProxy().setMaxWidth(typedArray.getDimensionPixelSize(StyleableIds.TEXT_VIEW_MAX_WIDTH));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_MIN_WIDTH)) {
            getProxy().setMinWidth(typedArray.getDimensionPixelSize(StyleableIds.TEXT_VIEW_MIN_WIDTH));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_SINGLE_LINE)) {
            // Single line and all caps are the only boolean attributes.
            getProxy().setSingleLine(typedArray.getBoolean(StyleableIds.TEXT_VIEW_SINGLE_LINE));
        }

        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_TEXT)) {
            getProxy().setText(typedArray.getText(StyleableIds.TEXT_VIEW_TEXT));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_TEXT_ALL_CAPS)) {
            getProxy().setTextAllCaps(typedArray.getBoolean(StyleableIds.TEXT_VIEW_TEXT_ALL_CAPS));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_TEXT_COLOR)) {
            // Both text color and hint color are read as color state lists, not single colors.
            getProxy().setTextColor(typedArray.getColorStateList(StyleableIds.TEXT_VIEW_TEXT_COLOR));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_TEXT_COLOR_HINT)) {
            getProxy().setTextColorHint(typedArray.getColorStateList(StyleableIds.TEXT_VIEW_TEXT_COLOR_HINT));
        }

        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_TEXT_SIZE)) {
            getProxy().setTextSize(typedArray.getDimensionPixelSize(StyleableIds.TEXT_VIEW_TEXT_SIZE));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_TEXT_STYLE)) {
            getProxy().setTextStyle(typedArray.getInt(StyleableIds.TEXT_VIEW_TEXT_STYLE));
        }
        if (typedArray.hasValue(StyleableIds.TEXT_VIEW_LINE_HEIGHT)) {
            getProxy().setLineHeight(typedArray.getDimensionPixelSize(StyleableIds.TEXT_VIEW_LINE_HEIGHT));
        }

        // Runs after every present attribute has been set, once per applyStyles call, with the
        // state passed in.
        getProxy().afterStyle(state);
    }
}
