/*
 * Holds a single int constant, VALUE, in a non-instantiable class.
 */
package app.res.attrs;

public final class ArrayIds {
    private ArrayIds() {
    }

    public static final int VALUE = 2130903049;
}
