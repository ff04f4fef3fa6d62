/*
 * Builds the attribute arrays handed to obtainStyledAttributes and the position of each attribute
 * inside its array, so stylers can read a TypedArray by index. Each array is sorted once when the
 * class loads, and each index constant is then found by binary search in that sorted array. Static
 * fields initialise in declaration order, so every index constant must stay below the array it
 * searches, or index would see null and fail.
 */
package app.res.attrs;

import java.util.Arrays;

/**
 * The framework attributes the stylers read, as sorted arrays for obtainStyledAttributes, and the
 * index of each attribute in its array.
 */
public final class StyleableIds {
    private StyleableIds() {
    }

    /**
     * obtainStyledAttributes needs the ids in ascending order, so the listed order here does not
     * decide the indices.
     */
    public static final int[] VIEW = sorted(
            android.R.attr.background,
            android.R.attr.backgroundTint,
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom);

    /**
     * Positions in the sorted VIEW array, not in the list above; for ids {30, 10, 20}, sorting
     * gives {10, 20, 30} and the index of 30 is 2.
     */
    public static final int VIEW_BACKGROUND = index(VIEW, android.R.attr.background);
    public static final int VIEW_BACKGROUND_TINT = index(VIEW, android.R.attr.backgroundTint);
    public static final int VIEW_PADDING = index(VIEW, android.R.attr.padding);
    public static final int VIEW_PADDING_LEFT = index(VIEW, android.R.attr.paddingLeft);
    public static final int VIEW_PADDING_TOP = index(VIEW, android.R.attr.paddingTop);
    public static final int VIEW_PADDING_RIGHT = index(VIEW, android.R.attr.paddingRight);
    public static final int VIEW_PADDING_BOTTOM = index(VIEW, android.R.attr.paddingBottom);

    /**
     * Same rule as VIEW: only the sorted order counts, so adding an attribute may shift the index
     * of the ones after it.
     */
    public static final int[] TEXT_VIEW = sorted(
            android.R.attr.textAppearance,
            android.R.attr.drawableBottom,
            android.R.attr.drawableLeft,
            android.R.attr.drawableRight,
            android.R.attr.drawableTop,
            android.R.attr.drawablePadding,
            android.R.attr.ellipsize,
            android.R.attr.fontFamily,
            android.R.attr.hint,
            android.R.attr.inputType,
            android.R.attr.gravity,
            android.R.attr.letterSpacing,
            android.R.attr.lines,
            android.R.attr.lineSpacingExtra,
            android.R.attr.lineSpacingMultiplier,
            android.R.attr.maxLines,
            android.R.attr.minLines,
            android.R.attr.maxWidth,
            android.R.attr.minWidth,
            android.R.attr.singleLine,
            android.R.attr.text,
            android.R.attr.textAllCaps,
            android.R.attr.textColor,
            android.R.attr.textColorHint,
            android.R.attr.textSize,
            android.R.attr.textStyle,
            android.R.attr.lineHeight);

    /**
     * Recomputed from the sorted array, so these constants follow automatically when TEXT_VIEW
     * gains or loses an attribute.
     */
    public static final int TEXT_VIEW_TEXT_APPEARANCE = index(TEXT_VIEW, android.R.attr.textAppearance);
    public static final int TEXT_VIEW_DRAWABLE_BOTTOM = index(TEXT_VIEW, android.R.attr.drawableBottom);
    public static final int TEXT_VIEW_DRAWABLE_LEFT = index(TEXT_VIEW, android.R.attr.drawableLeft);
    public static final int TEXT_VIEW_DRAWABLE_RIGHT = index(TEXT_VIEW, android.R.attr.drawableRight);
    public static final int TEXT_VIEW_DRAWABLE_TOP = index(TEXT_VIEW, android.R.attr.drawableTop);
    public static final int TEXT_VIEW_DRAWABLE_PADDING = index(TEXT_VIEW, android.R.attr.drawablePadding);
    public static final int TEXT_VIEW_ELLIPSIZE = index(TEXT_VIEW, android.R.attr.ellipsize);
    public static final int TEXT_VIEW_FONT_FAMILY = index(TEXT_VIEW, android.R.attr.fontFamily);
    public static final int TEXT_VIEW_HINT = index(TEXT_VIEW, android.R.attr.hint);
    public static final int TEXT_VIEW_INPUT_TYPE = index(TEXT_VIEW, android.R.attr.inputType);
    public static final int TEXT_VIEW_GRAVITY = index(TEXT_VIEW, android.R.attr.gravity);
    public static final int TEXT_VIEW_LETTER_SPACING = index(TEXT_VIEW, android.R.attr.letterSpacing);
    public static final int TEXT_VIEW_LINES = index(TEXT_VIEW, android.R.attr.lines);
    public static final int TEXT_VIEW_LINE_SPACING_EXTRA = index(TEXT_VIEW, android.R.attr.lineSpacingExtra);
    public static final int TEXT_VIEW_LINE_SPACING_MULTIPLIER = index(TEXT_VIEW, android.R.attr.lineSpacingMultiplier);
    public static final int TEXT_VIEW_MAX_LINES = index(TEXT_VIEW, android.R.attr.maxLines);
    public static final int TEXT_VIEW_MIN_LINES = index(TEXT_VIEW, android.R.attr.minLines);
    public static final int TEXT_VIEW_MAX_WIDTH = index(TEXT_VIEW, android.R.attr.maxWidth);
    public static final int TEXT_VIEW_MIN_WIDTH = index(TEXT_VIEW, android.R.attr.minWidth);
    public static final int TEXT_VIEW_SINGLE_LINE = index(TEXT_VIEW, android.R.attr.singleLine);
    public static final int TEXT_VIEW_TEXT = index(TEXT_VIEW, android.R.attr.text);
    public static final int TEXT_VIEW_TEXT_ALL_CAPS = index(TEXT_VIEW, android.R.attr.textAllCaps);
    public static final int TEXT_VIEW_TEXT_COLOR = index(TEXT_VIEW, android.R.attr.textColor);
    public static final int TEXT_VIEW_TEXT_COLOR_HINT = index(TEXT_VIEW, android.R.attr.textColorHint);
    public static final int TEXT_VIEW_TEXT_SIZE = index(TEXT_VIEW, android.R.attr.textSize);
    public static final int TEXT_VIEW_TEXT_STYLE = index(TEXT_VIEW, android.R.attr.textStyle);
    public static final int TEXT_VIEW_LINE_HEIGHT = index(TEXT_VIEW, android.R.attr.lineHeight);

    /**
     * Sorts a clone, so the varargs array passed in is left as given.
     */
    private static int[] sorted(int... attrs) {
        int[] copy = attrs.clone();
        Arrays.sort(copy);
        return copy;
    }

    /**
     * binarySearch needs a sorted array, which sorted provides; an id missing from the array gives
     * a negative result instead of an index.
     */
    private static int index(int[] attrs, int attr) {
        return Arrays.binarySearch(attrs, attr);
    }
}
