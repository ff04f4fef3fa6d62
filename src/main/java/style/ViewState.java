package style;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * A style to apply to a view, given by its style resource.
 */
public final class ViewState {
    private final int styleRes;

    public ViewState(int styleRes) {
        this.styleRes = styleRes;
    }

    public int getStyleRes() {
        return styleRes;
    }

    /** The style's values of the given attributes (sorted ascending, as the framework needs). */
    public TypedArray obtainStyledAttributes(Context context, int[] attrs) {
        // The caller must recycle the returned TypedArray.
        return context.obtainStyledAttributes(styleRes, attrs);
    }
}
