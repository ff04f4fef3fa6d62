/*
 * Holds one fixed int constant; its private constructor prevents instantiation.
 */
package app.ui.ids;

public final class LayoutIds {
    public static final int layoutRoot = 2130969457;

    private LayoutIds() {
    }
}
