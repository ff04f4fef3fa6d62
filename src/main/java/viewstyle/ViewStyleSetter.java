/*
 * Styles a plain View. The base helper gets a ViewWrapper around the target, and the VIEW
 * attribute set names which style attributes to read. applyStyles copies each attribute the style
 * defines onto the wrapper; attributes the style omits leave the view as it is. Padding goes in
 * two steps, the all-sides value first and then any single side, and afterStyle closes the pass.
 */
package viewstyle;

import android.view.View;

import app.res.attrs.BaseStyleHelper;
import app.res.attrs.StyleableIds;
import style.ViewState;
import typedarray.TypedArrayReader;
import wrapper.ViewWrapper;

/**
 * Applies a style's base view attributes (background, its tint and padding) to a view.
 */
public final class ViewStyleSetter extends BaseStyleHelper<ViewWrapper, View> {

    /**
     * The wrapper is what the base helper's getProxy hands back to applyStyles.
     */
    public ViewStyleSetter(View target) {
        super(new ViewWrapper(target));
    }

    @Override
    protected void setupDelegate(ViewState state) {
        // View is the base of every styled view: there is no styler beneath it.
    }

    @Override
    protected int[] getStyleableIds() {
        // The VIEW_* constants below are indices into this array's obtained values.
        return StyleableIds.VIEW;
    }

    /**
     * A plain view has no fallback attributes to fill in.
     */
    @Override
    protected void applyFallbackStyles(ViewState state, TypedArrayReader typedArray) {
    }

    @Override
    protected void applyStyles(ViewState state, TypedArrayReader typedArray) {
        if (typedArray.hasValue(StyleableIds.VIEW_BACKGROUND)) {
            // Each attribute is read only when hasValue confirms it, so absent ones never
            // overwrite the view with 0 or null.
            getProxy().setBackground(typedArray.getDrawable(StyleableIds.VIEW_BACKGROUND));
        }
        if (typedArray.hasValue(StyleableIds.VIEW_BACKGROUND_TINT)) {
            getProxy().setBackgroundTint(typedArray.getColorStateList(StyleableIds.VIEW_BACKGROUND_TINT));
        }
        // The single padding goes first, so a side the style names overrides it.
        if (typedArray.hasValue(StyleableIds.VIEW_PADDING)) {
            getProxy().setPadding(typedArray.getDimensionPixelSize(StyleableIds.VIEW_PADDING));
        }
        if (typedArray.hasValue(StyleableIds.VIEW_PADDING_LEFT)) {
            // With padding 8 and paddingLeft 16 in the style, the view ends with 16, 8, 8, 8.
            getProxy().setPaddingLeft(typedArray.getDimensionPixelSize(StyleableIds.VIEW_PADDING_LEFT));
        }
        if (typedArray.hasValue(StyleableIds.VIEW_PADDING_TOP)) {
            getProxy().setPaddingTop(typedArray.getDimensionPixelSize(StyleableIds.VIEW_PADDING_TOP));
        }
        if (typedArray.hasValue(StyleableIds.VIEW_PADDING_RIGHT)) {
            getProxy().setPaddingRight(typedArray.getDimensionPixelSize(StyleableIds.VIEW_PADDING_RIGHT));
        }
        if (typedArray.hasValue(StyleableIds.VIEW_PADDING_BOTTOM)) {
            getProxy().setPaddingBottom(typedArray.getDimensionPixelSize(StyleableIds.VIEW_PADDING_BOTTOM));
        }
        // Runs last, once every attribute above is set, so a wrapper that holds values back can
        // set them here.
        getProxy().afterStyle(state);
    }
}
