/*
 * Holds three fixed int constants as static fields; the private constructor prevents instances.
 */
package app.ui.ids;

public final class DrawableIds {
    public static final int iconPrimary = 2131165352;
    public static final int iconSecondary = 2131165353;
    public static final int iconTertiary = 2131165354;

    private DrawableIds() {
    }
}
