/*
 * Exposes one string resource id, assigned once in a static initializer.
 */
package app.res2;

public final class StringIds {

    public static final int stringId;

    private StringIds() { }

    static {
        stringId = 2131951921;
    }
}
