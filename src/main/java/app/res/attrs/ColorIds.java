/*
 * Holds a single int constant, VALUE, in a non-instantiable class.
 */
package app.res.attrs;

public final class ColorIds {
    private ColorIds() {
    }

    public static final int VALUE = 2131100611;
}
