/*
 * Holds two drawable resource ids as non-inlined constants set in the static initializer.
 */
package app.res2;

public final class DrawableIds {
    public static final int firstResId;

    public static final int secondResId;

    private DrawableIds() {}

    static {
        firstResId = 2131099695;
        secondResId = 2131099696;
    }
}
