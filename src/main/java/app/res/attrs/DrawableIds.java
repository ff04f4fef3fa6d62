/*
 * Holds a single int constant, VALUE, in a non-instantiable class.
 */
package app.res.attrs;

public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int VALUE = 2131231047;
}
