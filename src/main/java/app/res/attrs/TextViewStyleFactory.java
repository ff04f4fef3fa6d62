/*
 * Returns a new TextViewStyler bound to the given TextView on each call.
 */
package app.res.attrs;

import android.widget.TextView;

import app.ui.textstyle.TextViewStyler;

public final class TextViewStyleFactory {

    public static TextViewStyler create(TextView target) {
        return new TextViewStyler(target);
    }
}
