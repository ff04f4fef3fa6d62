/*
 * Holds one drawable resource id as a constant in a class that cannot be instantiated.
 */
package drawables;

public final class DrawableIds {

    public static final int drawableId = 2131230804;

    private DrawableIds() {
    }

}
