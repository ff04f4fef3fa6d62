/*
 * Holds two fixed int constants; the private constructor blocks instantiation.
 */
package app.ui.dimens;

public final class DimenIds {
    public static final int dimenSmall = 2131165270;
    public static final int dimenLarge = 2131165271;

    private DimenIds() {
    }
}
