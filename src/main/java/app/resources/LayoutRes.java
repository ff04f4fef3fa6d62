/*
 * Holds one layout resource id as a constant; the private constructor prevents instances.
 */
package app.resources;

public final class LayoutRes {
    private LayoutRes(){}

    public static final int resourceId = 0x7f040172;
}
