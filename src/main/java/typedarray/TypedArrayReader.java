/*
 * Wraps one TypedArray obtained for a style and reads its entries by index. The number getters
 * supply 0, 0f or false as the fallback, so callers pass only the index. Callers check hasValue,
 * then read, and call recycle when done; the context is kept only to load font resources.
 */
package typedarray;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * Reads a style's values by attribute index; a value is read only after hasValue said it is there.
 */
public final class TypedArrayReader {
    private final Context context;
    private final TypedArray typedArray;

    public TypedArrayReader(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    public boolean hasValue(int index) {
        return typedArray.hasValue(index);
    }

    public int getResourceId(int index) {
        // Zero is the value for no resource, since no valid resource id is 0.
        return typedArray.getResourceId(index, 0);
    }

    public Drawable getDrawable(int index) {
        // Null when the entry is absent.
        return typedArray.getDrawable(index);
    }

    public int getDimensionPixelSize(int index) {
        // Converts a dimension to whole pixels for the current density.
        return typedArray.getDimensionPixelSize(index, 0);
    }

    public int getInt(int index) {
        return typedArray.getInt(index, 0);
    }

    public float getFloat(int index) {
        return typedArray.getFloat(index, 0f);
    }

    public boolean getBoolean(int index) {
        return typedArray.getBoolean(index, false);
    }

    public CharSequence getText(int index) {
        return typedArray.getText(index);
    }

    public ColorStateList getColorStateList(int index) {
        return typedArray.getColorStateList(index);
    }

    /** A font resource, or a family name such as "sans-serif-medium". */
    public Typeface getFont(int index) {
        // A font attribute holds either a font resource reference or plain text such as a family
        // name; 0 here means there is no reference.
        int fontRes = typedArray.getResourceId(index, 0);
        if (fontRes != 0) {
            return ResourcesCompat.getFont(context, fontRes);
        }
        // Typeface.create falls back to the default typeface for a family it does not know.
        return Typeface.create(typedArray.getString(index), Typeface.NORMAL);
    }

    /**
     * After this the TypedArray goes back to the framework's pool, so no getter may be called
     * again.
     */
    public void recycle() {
        typedArray.recycle();
    }
}
