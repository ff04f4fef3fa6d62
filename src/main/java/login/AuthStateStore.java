/*
 * Saves and reads the serialized AppAuth AuthState, either in the default SharedPreferences when
 * no KeyValueStore is given or in the supplied store. Each write stores two entries, the access
 * token and the full JSON, and each read returns only the JSON.
 */
package login;

import android.content.Context;
import android.preference.PreferenceManager;

import net.openid.appauth.AuthState;

public class AuthStateStore {

    private Context context;
    private KeyValueStore store;

    public AuthStateStore(Context context, KeyValueStore store) {
        this.context = context;
        this.store = store;
    }

    public String readAuthState() {
        if(store == null) {
            // Returns null when nothing has been saved under the key yet.
            return PreferenceManager.getDefaultSharedPreferences(this.context).getString("AuthState", null);
        } else {
            return store.getString("AuthState");
        }
    }

    void writeAuthState(AuthState state) {
        if(store == null) {
            // Each entry is written with its own asynchronous apply, so the two keys are saved
            // separately rather than as one edit.
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("ACCESS_TOKEN_PREF", state.getAccessToken()).apply();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("AuthState", state.jsonSerializeString()).apply();
        } else {
            store.putString("ACCESS_TOKEN_PREF", state.getAccessToken());
            store.putString("AuthState", state.jsonSerializeString());
        }
    }
}
