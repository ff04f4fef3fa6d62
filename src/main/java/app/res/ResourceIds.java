package app.res;

/**
 * Holds a single generated Android resource id; the value must match the app's generated
 * resources.
 */
public final class ResourceIds {
    // Android resource id
    public final static int ID = 2131165297;

    private ResourceIds() {
    }
}
