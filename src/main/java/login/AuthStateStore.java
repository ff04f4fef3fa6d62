package login;

import android.content.Context;
import android.content.SharedPreferences;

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
            SharedPreferences stateShPrefs = k0.b_2.a(this.context);
            return stateShPrefs.getString("AuthState", (String)null);
        } else {
            return store.getString("AuthState");
        }
    }

    void writeAuthState(AuthState state) {
        if(store == null) {
            k0.b_2.a(this.context).edit().putString("ACCESS_TOKEN_PREF", state.a()).apply();
            k0.b_2.a(this.context).edit().putString("AuthState", state.f()).apply();
        } else {
            store.putString("ACCESS_TOKEN_PREF", state.a());
            store.putString("AuthState", state.f());
        }
    }
}
