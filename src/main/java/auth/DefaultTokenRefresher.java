package auth;

import com.fenteto.certum.models.AuthToken;

import java.util.Timer;
import java.util.TimerTask;

import authclient.RefreshCallback;

/**
 * Session manager without a provider to refresh through: it reports an error to the callback
 * when the token's expiry passes, unless stopped first.
 */
public class DefaultTokenRefresher implements AuthSessionManager {

    private Timer timer;

    @Override
    public void start(AuthToken session, RefreshCallback callback) {
        // Cancels any earlier timer, so at most one expiry report is ever pending.
        stop();
        // A daemon timer, so a pending report never keeps the process alive.
        timer = new Timer(true);
        // An expiry already past gives a delay of zero, and the error is reported at once.
        long delay = Math.max(0, session.getExpiry() - System.currentTimeMillis());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (callback != null) {
                    // This runs on the timer's thread, not on the main thread.
                    callback.onError(new IllegalStateException("Session expired"));
                }
            }
        }, delay);
    }

    @Override
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
