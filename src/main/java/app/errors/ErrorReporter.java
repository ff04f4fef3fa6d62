package app.errors;

import android.util.Log;

/**
 * Records an unexpected exception in the log.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        // valueOf turns a null message into "null", so Log always receives text.
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }
}
