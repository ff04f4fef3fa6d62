package app.ids;

public final class LayoutIds {

    /**
     * Private constructor; the class only holds constants.
     */
    private LayoutIds() {
    }

    // Raw resource id.
    public final static int layoutId = 2130968870;
}
