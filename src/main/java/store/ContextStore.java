package store;

import android.content.Context;

/**
 * Holds the application context for the stores that need one.
 */
public class ContextStore {
    private final Context context;

    public ContextStore(Context context) {
        // Keeps the application context, not the one passed, so a passed Activity is not held on
        // to.
        this.context = context.getApplicationContext();
    }
}
