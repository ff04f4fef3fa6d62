/*
 * Holds a single int constant, VALUE, in a non-instantiable class.
 */
package app.res.attrs;

public final class AnimIds {
    private AnimIds() {
    }

    public static final int VALUE = 2130772000;
}
