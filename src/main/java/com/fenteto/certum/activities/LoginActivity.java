/*
 * Turns an OAuth2 token into a signed-in session in two chained requests, then replaces itself
 * with the main screen. performLogin sends the token to authService.login on an IO thread, and the
 * granted AuthToken is fed to fetchProfile. When the profile arrives, the session is rebuilt and a
 * settings row may be created. A failure in either request ends in onLoginFailed. The
 * loginInProgress flag, shared by all three methods, keeps one login running at a time.
 */
package com.fenteto.certum.activities;

import android.os.Bundle;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.fragments.LoginFragment;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;

import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

import app.serialization.Serializer;
import auth.AuthService;
import okhttp3.OkHttpClient;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import schedulers.MainThreadScheduler;
import storage.ActivationContext;

/**
 * Sign-in of a full-mode install: hosts LoginFragment, which asks the OAuth2 server for a token;
 * the token opens a session whose profile is fetched, and the main screen follows.
 */
public class LoginActivity extends BaseSessionActivity {

    @Inject
    protected ActivationContext activationStore;
    @Inject
    protected OkHttpClient okHttpClient;
    @Inject
    @Named("CERTUM_AUTH_SERVICE")
    protected AuthService authService;
    @Inject
    @Named("PROPERTIES_OAUTH2")
    protected Properties oauthProperties;
    @Inject
    @Named("SERIALIZER_JSON")
    protected Serializer jsonSerializer;

    /**
     * Set by performLogin and cleared only when the profile arrives or when either request fails.
     * While it is true, further calls return at once, so a double tap cannot start two logins.
     */
    private boolean loginInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
        setContentView(R.layout.activity_with_toolbar_and_container);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // When the activity is recreated, the fragment manager restores LoginFragment itself, and
        // replacing it again would create a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, LoginFragment.newInstance()).commit();
        }
    }

    /**
     * Opens the session for a token the server granted; a second call while one runs is ignored.
     */
    public void performLogin(String token, long lifetime) {
        if (loginInProgress) return;
        loginInProgress = true;
        setLoadingShown(true);
        // The request runs on an IO thread, and its callbacks are delivered on the main thread so
        // that they can touch views.
        authService.login(token, lifetime)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.instance())
                .subscribe(new Subscriber<AuthToken>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoginFailed();
                    }

                    @Override
                    public void onNext(AuthToken authToken) {
                        // The token is stored at once so the session holds it while the profile is
                        // fetched. The reset at the next step clears it, and it is then stored
                        // again.
                        getAppSession().setAuthToken(authToken);
                        fetchProfile(authToken);
                    }
                });
    }

    private void fetchProfile(AuthToken authToken) {
        authService.getProfile(authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.instance())
                .subscribe(new Subscriber<Identity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoginFailed();
                    }

                    @Override
                    public void onNext(Identity identity) {
                        // The flag is cleared before the resumed check so that a later attempt can
                        // run even if this screen was in the background.
                        loginInProgress = false;
                        UserSession session = getAppSession();
                        // The session keeps the new token but no state of a previous user.
                        session.reset();
                        session.setAuthToken(authToken);
                        session.setIdentity(identity);
                        // A first sign-in stores the user's settings row, as the other-device login does.
                        int hash = identity.hashCode();
                        app.db.SettingsRepository settings = new app.db.SettingsRepository();
                        // Rows are keyed by the identity's hash. An existing row is left
                        // unchanged, and an identity whose hash is 0 never gets a row.
                        if (settings.findByHash(hash) == null && hash != 0) {
                            app.model.UserSettings userSettings = new app.model.UserSettings(hash);
                            // The mail field receives the URI-encoded string form of the identity.
                            userSettings.setMail(android.net.Uri.encode(identity.toString()));
                            settings.insert(userSettings);
                        }
                        // If the screen is not resumed, the session and settings are already in
                        // place, but the loading indicator stays and no navigation happens.
                        if (!isActivityResumed()) return;
                        setLoadingShown(false);
                        // MainActivity's intent carries FLAG_ACTIVITY_CLEAR_TOP, and finishing
                        // takes the login screen off the back stack, so Back does not return here.
                        startActivity(MainActivity.createIntent(LoginActivity.this));
                        finish();
                    }
                });
    }

    private void onLoginFailed() {
        loginInProgress = false;
        // The flag is reset first, so a retry is possible even when no message can be shown.
        if (!isActivityResumed()) return;
        setLoadingShown(false);
        showErrorMessageRes(R.string.alert_message_login_errorset);
    }
}
