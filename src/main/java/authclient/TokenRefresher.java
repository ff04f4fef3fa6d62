/*
 * Re-requests the user's profile with a given AuthToken on a timer and reports each outcome to a
 * RefreshCallback. start cancels any earlier timer, then schedules a new Timer whose task fires at
 * once and again every nine tenths of the token lifetime; stop cancels it. The timer thread only
 * subscribes: the profile request runs on the io scheduler and results arrive on the computation
 * scheduler.
 */
package authclient;

import android.util.Log;

import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.Identity;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Named;

import auth.AuthService;
import auth.AuthSessionManager;

import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

/**
 * User Session implementation for the authentication provider.
 * Includes auto refresh mechanism.
 */
public class TokenRefresher
        implements AuthSessionManager {

    private static final String TAG = "TokenRefresher";

    private final AuthService authService;

    private Timer timer;
    /**
     * True between start and stop, so stop skips cancelling when nothing is scheduled.
     */
    private boolean scheduled;

    @Inject
    public TokenRefresher(@Named("CERTUM_AUTH_SERVICE") AuthService authService) {
        this.authService = authService;
        this.scheduled = false;
    }

    /**
     * Both paths log and then forward to the callback; with a null callback only logging happens.
     */
    private SingleSubscriber<Identity> createCallback(RefreshCallback callback) {
        return new SingleSubscriber<Identity>() {
            @Override
            public void onSuccess(Identity value) {
                Log.d(TAG, "Token refreshed for " + value.toString());
                if(callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onError(Throwable error) {
                Log.d(TAG, "Failed to refresh user token");
                if(callback != null)
                    callback.onError(error);
            }
        };
    }

    /**
     * It starts refresher task that keeps your current AuthToken refreshed.
     * @param session current valid AuthToken
     * @param callback callback instance that is called by refresher on finish
     */
    @Override
    public void start(AuthToken session, RefreshCallback callback) {
        stop();
        scheduled = true;

        TimerTask task = createRefreshTask(session, callback);
        timer = new Timer();

        // Lifetime is treated as seconds and converted to milliseconds, e.g. 3600 gives 3,600,000
        // ms and an interval of 3,240,000 ms. A lifetime of 0 yields a period of 0, which
        // scheduleAtFixedRate rejects with IllegalArgumentException.
        long interval = computeRefreshInterval(session.getLifetime() * 1000L);

        timer.scheduleAtFixedRate(task, 0 , interval );
    }

    /**
     * Cancels scheduled refresh timer
     */
    @Override
    public void stop() {
        if (scheduled && timer != null) {
            timer.cancel();
            scheduled = false;
        }
    }

    private TimerTask createRefreshTask(AuthToken token,
                                        RefreshCallback callback) {
        final AuthToken session = token;
        final RefreshCallback cb = callback;
        return new TimerTask() {
            @Override
            public void run() {
                authService.getProfile(session)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .subscribe(createCallback(cb));
            }
        };
    }

    private long computeRefreshInterval(long tokenLifetime) {
        // Integer division truncates the tenth, so a lifetime of 9 ms keeps the full 9 ms.
        return tokenLifetime - tokenLifetime / 10;
    }
}
