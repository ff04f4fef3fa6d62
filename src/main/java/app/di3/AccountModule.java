/*
 * Holds one lazily created user session per module instance and hands it to the graph.
 */
package app.di3;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.Issuer;
import com.fenteto.certum.models.UserSession;

@Module
public class AccountModule {
    private UserSession userSession;

    @Provides
    @Singleton
    public UserSession provideUserSession() {
        // The first call builds a session around an identity labelled "unknown". Later calls
        // return that same object, so changes made by one consumer are seen by all.
        if (userSession == null) {
            userSession = new UserSession(new Identity("unknown", Issuer.CERTUM));
        }

        return userSession;
    }
}
