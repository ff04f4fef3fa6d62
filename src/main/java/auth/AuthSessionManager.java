package auth;

import com.fenteto.certum.models.AuthToken;

import authclient.RefreshCallback;

/**
 * Keeps a session alive (or watches it) from {@link #start} until {@link #stop}.
 */
public interface AuthSessionManager {

    /**
     * Starting again while already running replaces the earlier watch.
     */
    void start(AuthToken session, RefreshCallback callback);

    /**
     * Callers also call this when nothing was started.
     */
    void stop();
}
