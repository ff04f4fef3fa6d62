package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenteto.certum.models.PaperlessSession;
import com.google.gson.Gson;

/**
 * Paperless sessions kept between screens, one per e-mail: the session's form id is the e-mail it
 * was saved under. A session is stored as JSON in its own preferences file.
 */
public class ServiceEStore {
    private static final String PREFERENCES_NAME = "paperless_sessions";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public ServiceEStore(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The session saved for this e-mail, or null when there is none. */
    public PaperlessSession getSession(String email) {
        // Sessions are keyed by e-mail; null when none was saved.
        String json = preferences.getString(email, null);
        return json == null ? null : gson.fromJson(json, PaperlessSession.class);
    }

    /**
     * Same as getSession.
     */
    public PaperlessSession findByEmail(String email) {
        return getSession(email);
    }

    public void saveSession(PaperlessSession session) {
        // The key is the form id, so the session is found by e-mail only when the two match;
        // saving again replaces it.
        preferences.edit().putString(session.getFormId(), gson.toJson(session)).apply();
    }

    /**
     * Same as saveSession.
     */
    public void save(PaperlessSession session) {
        saveSession(session);
    }

    public void removeSession(String email) {
        // Removing an e-mail with no session does nothing.
        preferences.edit().remove(email).apply();
    }
}
