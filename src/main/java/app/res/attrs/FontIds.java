/*
 * Holds a single int constant, VALUE, in a non-instantiable class.
 */
package app.res.attrs;

public final class FontIds {
    private FontIds() {
    }

    public static final int VALUE = 2131296258;
}
