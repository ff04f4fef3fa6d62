/*
 * Exposes one layout resource id, assigned once in a static initializer.
 */
package app.res2;

public final class LayoutIds {

    public static final int layoutId;

    private LayoutIds() { }

    static {
        layoutId = 2130968720;
    }
}
