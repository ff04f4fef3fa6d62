package app.ids;

public final class StringIds {

    /**
     * Private constructor; the class only holds constants.
     */
    private StringIds() {
    }

    // Raw resource id.
    public final static int stringId = 2131952822;
}
