/*
 * Three distinct int constants in a holder class that cannot be instantiated.
 */
package app.res.ids;

public final class ViewIds {

    private ViewIds() { }

    public static final int VIEW_HEADER = 2131362191;

    public static final int VIEW_BODY = 2131362651;

    public static final int VIEW_FOOTER = 2131362842;
}
