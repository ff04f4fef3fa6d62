/*
 * Lets a styler set a TextView's attributes one at a time. Most setters pass straight to the view,
 * but drawables, line spacing, font and text style are held in fields until afterStyle. afterStyle
 * merges each held group with what the view already has, sets it in one call, and clears the
 * fields so the next style starts empty. Sizes arrive already in pixels.
 */
package wrapper;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import style.ViewState;

/**
 * Sets a TextView's attributes for a styler. Values that only make sense together (the compound
 * drawables, line spacing, font and text style) are collected and set in {@link #afterStyle}.
 */
public class TextViewWrapper extends ViewWrapper {
    /**
     * Indexed by the ellipsize attribute value, so slot 0 (none) is null.
     */
    private static final TextUtils.TruncateAt[] ELLIPSIZE = {null, TextUtils.TruncateAt.START,
            TextUtils.TruncateAt.MIDDLE, TextUtils.TruncateAt.END, TextUtils.TruncateAt.MARQUEE};

    private final TextView view;

    private Drawable drawableLeft;
    private Drawable drawableTop;
    private Drawable drawableRight;
    private Drawable drawableBottom;
    /**
     * Tells afterStyle that some drawable setter ran; the four fields alone cannot, because a null
     * side means keeping the view's current drawable.
     */
    private boolean drawablesSet;
    /**
     * Each of these stays null while the style has not set it, so afterStyle keeps the view's own
     * value.
     */
    private Integer lineSpacingExtra;
    private Float lineSpacingMultiplier;
    private Typeface fontFamily;
    private Integer textStyle;

    public TextViewWrapper(TextView view) {
        super(view);
        this.view = view;
    }

    public void setTextAppearance(int textAppearance) {
        TextViewCompat.setTextAppearance(view, textAppearance);
    }

    public void setDrawableLeft(Drawable drawable) {
        drawableLeft = drawable;
        drawablesSet = true;
    }

    public void setDrawableTop(Drawable drawable) {
        drawableTop = drawable;
        drawablesSet = true;
    }

    public void setDrawableRight(Drawable drawable) {
        drawableRight = drawable;
        drawablesSet = true;
    }

    public void setDrawableBottom(Drawable drawable) {
        drawableBottom = drawable;
        drawablesSet = true;
    }

    public void setDrawablePadding(int padding) {
        view.setCompoundDrawablePadding(padding);
    }

    /** The attribute's enum: 0 none, 1 start, 2 middle, 3 end, 4 marquee. */
    public void setEllipsize(int ellipsize) {
        // A value outside 0 to 4 turns ellipsizing off rather than throwing: 3 gives END, 7 gives
        // null.
        view.setEllipsize(ellipsize >= 0 && ellipsize < ELLIPSIZE.length ? ELLIPSIZE[ellipsize] : null);
    }

    public void setFontFamily(Typeface font) {
        fontFamily = font;
    }

    public void setHint(CharSequence hint) {
        view.setHint(hint);
    }

    public void setInputType(int inputType) {
        view.setInputType(inputType);
    }

    public void setGravity(int gravity) {
        view.setGravity(gravity);
    }

    public void setLetterSpacing(float letterSpacing) {
        // Letter spacing is in ems, not pixels.
        view.setLetterSpacing(letterSpacing);
    }

    public void setLines(int lines) {
        view.setLines(lines);
    }

    public void setLineSpacingExtra(int extra) {
        lineSpacingExtra = extra;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
    }

    public void setMaxLines(int maxLines) {
        view.setMaxLines(maxLines);
    }

    public void setMinLines(int minLines) {
        view.setMinLines(minLines);
    }

    public void setMaxWidth(int maxWidth) {
        view.setMaxWidth(maxWidth);
    }

    public void setMinWidth(int minWidth) {
        view.setMinWidth(minWidth);
    }

    public void setSingleLine(boolean singleLine) {
        view.setSingleLine(singleLine);
    }

    public void setText(CharSequence text) {
        view.setText(text);
    }

    public void setTextAllCaps(boolean allCaps) {
        view.setAllCaps(allCaps);
    }

    public void setTextColor(ColorStateList color) {
        // A null colour leaves the current text colour in place rather than clearing it.
        if (color != null) {
            view.setTextColor(color);
        }
    }

    public void setTextColorHint(ColorStateList color) {
        if (color != null) {
            view.setHintTextColor(color);
        }
    }

    /** The size in pixels. */
    public void setTextSize(int size) {
        // COMPLEX_UNIT_PX keeps the view from treating the pixel size as sp and scaling it again.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextStyle(int style) {
        textStyle = style;
    }

    public void setLineHeight(int lineHeight) {
        TextViewCompat.setLineHeight(view, lineHeight);
    }

    @Override
    public void afterStyle(ViewState state) {
        if (drawablesSet) {
            // getCompoundDrawables returns left, top, right, bottom, so a side the style left null
            // keeps its drawable; with only drawableTop set, the other three stay.
            // WithIntrinsicBounds sizes each drawable to its own intrinsic size.
            Drawable[] current = view.getCompoundDrawables();
            view.setCompoundDrawablesWithIntrinsicBounds(
                    drawableLeft != null ? drawableLeft : current[0],
                    drawableTop != null ? drawableTop : current[1],
                    drawableRight != null ? drawableRight : current[2],
                    drawableBottom != null ? drawableBottom : current[3]);
        }
        if (lineSpacingExtra != null || lineSpacingMultiplier != null) {
            // setLineSpacing needs both values, so the missing one is read from the view; extra 4
            // alone, with the view's multiplier at 1.0, gives setLineSpacing(4, 1.0).
            view.setLineSpacing(lineSpacingExtra != null ? lineSpacingExtra : view.getLineSpacingExtra(),
                    lineSpacingMultiplier != null ? lineSpacingMultiplier : view.getLineSpacingMultiplier());
        }
        if (fontFamily != null || textStyle != null) {
            // With only a text style set, the view's current typeface is restyled.
            Typeface font = fontFamily != null ? fontFamily : view.getTypeface();
            if (textStyle != null) {
                // The two-argument form can fake bold or italic when the font has no such face.
                view.setTypeface(font, textStyle);
            } else {
                view.setTypeface(font);
            }
        }
        // Clearing the fields lets one wrapper serve several styles without a later style
        // reapplying values held for an earlier one.
        drawableLeft = drawableTop = drawableRight = drawableBottom = null;
        drawablesSet = false;
        lineSpacingExtra = null;
        lineSpacingMultiplier = null;
        fontFamily = null;
        textStyle = null;
    }
}
