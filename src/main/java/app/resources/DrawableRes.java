/*
 * Holds one drawable resource id as a constant; the private constructor prevents instances.
 */
package app.resources;

public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int resourceId = 0x7f07006f;
}
