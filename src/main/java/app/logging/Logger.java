/*
 * Logs under the fixed tag AppAuth through a LogDelegate, by default one forwarding to
 * android.util.Log. The process-wide instance is created lazily, and its constructor fixes a
 * minimum level once, so later changes to the platform's loggable setting are not seen. Each
 * static helper passes its level to log, which formats only when arguments are given and appends a
 * stack trace when a Throwable is passed.
 */
package app.logging;

import android.util.Log;

import net.openid.appauth.Preconditions;

/**
 * Internal logger backed by {@link Log} or via a configured {@link LogDelegate}.
 */
public final class Logger {
    private final int minLevel;
    private final LogDelegate delegate;

    private static Logger instance;

    /**
     * Steps down from ASSERT while the delegate reports the level loggable, keeping the level
     * above the first refusal. If ASSERT down to INFO are loggable but DEBUG is not, the loop
     * stops at DEBUG and minLevel becomes INFO; if even ASSERT is refused, minLevel sits above
     * ASSERT and every message is dropped.
     */
    Logger(LogDelegate delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
        int minLevel = Log.ASSERT;
        while (minLevel >= Log.VERBOSE
                && delegate.isLoggable("AppAuth", minLevel)) {
            minLevel--;
        }
        this.minLevel = minLevel + 1;
    }

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger(AndroidLogDelegate.INSTANCE);
        }
        return instance;
    }

    public static void error(String msg, Object... args) {
        getInstance().log(Log.ERROR, null, msg, args);
    }

    public static void warn(String msg, Object... args) {
        getInstance().log(Log.WARN, null, msg, args);
    }

    public static void info(String msg, Object... args) {
        getInstance().log(Log.INFO, null, msg, args);
    }

    public static void debug(String msg, Object... args) {
        getInstance().log(Log.DEBUG, null, msg, args);
    }

    public static void debugException(Throwable err, String msg, Object... args) {
        getInstance().log(Log.DEBUG, err, msg, args);
    }

    public void log(int level, Throwable err, String msg, Object... args) {
        if (this.minLevel > level) {
            return;
        }

        // Without arguments msg is printed verbatim, so a literal percent sign passes through
        // unchanged; with arguments String.format reads it as a format specifier.
        if (args != null && args.length >= 1) {
            msg = String.format(msg, args);
        }

        if (err != null) {
            msg += "\n" + delegate.getStackTraceString(err);
        }

        delegate.println(level, "AppAuth", msg);
    }

    public interface LogDelegate {
        void println(int priority, String tag, String msg);
        boolean isLoggable(String tag, int level);
        String getStackTraceString(Throwable tr);
    }

    private static final class AndroidLogDelegate implements LogDelegate {

        private static final AndroidLogDelegate INSTANCE = new AndroidLogDelegate();

        @Override
        public void println(int priority, String tag, String msg) {
            Log.println(priority, tag, msg);
        }

        @Override
        public boolean isLoggable(String tag, int level) {
            return Log.isLoggable(tag, level);
        }

        @Override
        public String getStackTraceString(Throwable tr) {
            return Log.getStackTraceString(tr);
        }
    }
}
