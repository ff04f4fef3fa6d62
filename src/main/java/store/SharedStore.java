/*
 * Shows snackbars over a view through three overloads that funnel into the String form. That form
 * applies the shared background colour, once one is set, before showing.
 */
package store;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows snackbars over a view, all in one background colour (set once by the screens).
 */
public class SharedStore {
    /**
     * Null until setBackgroundColor runs, and snackbars keep their theme colour until then.
     */
    private Integer backgroundColor;

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public Snackbar showMessage(View view, int textResId) {
        return showMessage(view, textResId, Snackbar.LENGTH_LONG);
    }

    public Snackbar showMessage(View view, int textResId, int duration) {
        return showMessage(view, view.getResources().getString(textResId), duration);
    }

    public Snackbar showMessage(View view, String text, int duration) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        if (backgroundColor != null) {
            snackbar.getView().setBackgroundColor(backgroundColor);
        }
        snackbar.show();
        // Returned already shown, so a caller can still add an action or dismiss it.
        return snackbar;
    }
}
