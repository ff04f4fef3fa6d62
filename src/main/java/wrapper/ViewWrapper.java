/*
 * Applies base View attributes for a styler, each setter writing straight to the wrapped view.
 * Subclasses such as TextViewWrapper add attributes and override afterStyle.
 */
package wrapper;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

import style.ViewState;

/**
 * Sets a view's base attributes for a styler.
 */
public class ViewWrapper {
    private final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setBackground(Drawable background) {
        view.setBackground(background);
    }

    public void setBackgroundTint(ColorStateList tint) {
        // Goes through ViewCompat, which covers API levels where View has no tint setter of its
        // own.
        ViewCompat.setBackgroundTintList(view, tint);
    }

    public void setPadding(int padding) {
        // Sets all four sides at once; a later side setter changes only its own side.
        view.setPadding(padding, padding, padding, padding);
    }

    public void setPaddingLeft(int padding) {
        // Each side setter rereads the other three sides from the view, so only the named side
        // changes.
        view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public void setPaddingTop(int padding) {
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
    }

    public void setPaddingRight(int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    public void setPaddingBottom(int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
    }

    /** Called once every attribute of a style is set. */
    public void afterStyle(ViewState state) {
    }
}
