/*
 * Holds a single int constant, VALUE, in a non-instantiable class.
 */
package app.res.attrs;

public final class StringIds {
    private StringIds() {
    }

    public static final int VALUE = 2131886753;
}
