package auth;

import com.fenteto.certum.models.AuthToken;

import authclient.Callback2;

/**
 * Keeps a session alive (or watches it) from {@link #start} until {@link #stop}.
 */
public interface AuthSessionManager {

    void start(AuthToken session, Callback2 callback);

    void stop();
}
