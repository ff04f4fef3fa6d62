/*
 * Drives a login screen where the user enters an email and a six-character code, exchanges them
 * for a token through the token client, then logs in and fetches the profile through the auth
 * service. Control runs from the login click to requestToken, then performLogin, the login
 * subscriber and the profile subscriber, which stores the identity in the app session, creates or
 * updates a per-user settings record and opens the main screen. The loginInProgress flag is shared
 * across these callbacks. A file URI received through a view intent is carried on to the main
 * screen.
 */
package com.fenteto.certum.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.EmailValidator;
import com.fenteto.certum.utils.WindowStyleHelper;
import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;
import javax.inject.Named;

import storage.ActivationContext;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import app.model.UserSettings;
import app.auth.TokenCallback;
import app.auth.AuthError;
import app.auth.TokenClient;
import oauth.TokenResponse;
import app.db.SettingsRepository;
import schedulers.MainThreadScheduler;
import account.AccountStore;
import auth.AuthService;

public class LoginUsingOtherDeviceActivity extends BaseSessionActivity {

    @BindView(R.id.email_et)
    protected EditText emailText;

    @BindView(R.id.token_et)
    protected EditText tokenText;

    @BindView(R.id.loginBtn)
    protected Button loginButton;

    @Inject
    @Named("CERTUM_AUTH_SERVICE")
    protected AuthService authService;
    @Inject
    ActivationContext preferences;
    @Inject
    protected TokenClient certumLoginClient;

    private final String logTag = getClass().getSimpleName();
    private boolean rememberLogin;
    /**
     * Set only when the launching intent is a view action with a file or content scheme, and
     * forwarded to the main screen after login.
     */
    private Uri incomingFileUri;
    /**
     * When true, the token field has no transformation, so its characters show plainly; when
     * false, they are masked.
     */
    private boolean tokenHidden = false;
    /**
     * Set in performLogin and cleared when either subscriber fails or the profile arrives; while
     * it is set, login clicks return early.
     */
    private boolean loginInProgress;
    private AccountStore accountStore;

    public static Intent createIntent(Context ctx) {
        Intent intent = new Intent(ctx, com.fenteto.certum.activities.LoginUsingOtherDeviceActivity.class);
        // If this activity is already in the task, the activities above it are finished instead of
        // a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @OnClick(R.id.back)
    void setBackOnClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_using_other_device);
        ButterKnife.bind(this);
        injectDependencies();

        new WindowStyleHelper().applyActivityStyle(this);

        accountStore = new AccountStore(getApplicationContext());
        loginInProgress = false;

        readIncomingIntent();
        // The text watchers are added before the cached email is restored, so setting that text
        // fires the watcher and updates the login button state. Restoring also needs the bound
        // fields and the injected preferences, so it must run after binding and injection.
        addTextWatchers();
        restoreCachedEmail();
    }

    @OnClick(R.id.loginBtn)
    void setLoginBtnOnClick(View v) {

        // Any non-empty token can enable the button, so the click rechecks that the code has
        // exactly six characters once whitespace is removed and that the email is valid.
        if (!isTokenComplete() || !EmailValidator.isValid(emailText.getText().toString())) {
            return;
        }

        Log.d(logTag, "onLoginWithCertumClick is logging -> " + loginInProgress);
        if (loginInProgress) {
            return;
        }

        boolean hasInternet = isNetworkConnected();
        Log.d(logTag, "hasInternet -> " + hasInternet);

        if (!hasInternet) {
            showSnackbarResWithDuration(R.string.alert_message_no_internet, Snackbar.LENGTH_LONG);
            return;
        }

        // The email is cached before the request, so it is restored next time even if the request
        // fails.
        cacheLastEmail();
        rememberLogin = accountStore.isRemembered();

        // On success the token and its lifetime go to performLogin. On error only a message is
        // shown, and loginInProgress is not touched because it has not been set yet.
        certumLoginClient.requestToken(emailText.getText().toString(), tokenText.getText().toString(), new TokenCallback() {
            @Override
            public void onSuccess(TokenResponse authResponse) {
                performLogin(authResponse.getToken(), authResponse.getLifetime());
            }

            @Override
            public void onError(AuthError error) {

                // Every error falls back to the internal error text except ACCESS_DENIED.
                int messageRes = R.string.alert_message_internal_error;

                switch (error) {
                    case ACCESS_DENIED:
                        messageRes = R.string.alert_message_access_denied;
                        break;
                }

                showSnackbarResWithDuration(messageRes, 3000);
            }
        });
    }

    @OnClick(R.id.token_visibility)
    void setTokenVisibilityOnClick(View v) {
        // Each click flips the flag: true removes the transformation so the code shows, and false
        // masks it again.
        tokenHidden = !tokenHidden;
        tokenText.setTransformationMethod(tokenHidden ? null : new PasswordTransformationMethod());
    }

    private void injectDependencies() {
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
    }

    private void readIncomingIntent() {
        final Intent intent = getIntent();
        String action = intent.getAction();

        // Only ACTION_VIEW intents are inspected; other launches leave incomingFileUri null.
        if (action != null && action.compareTo(Intent.ACTION_VIEW) == 0) {
            String scheme = intent.getScheme();

            boolean isFileScheme = scheme.compareTo(ContentResolver.SCHEME_FILE) == 0;
            boolean isContentScheme = scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0;

            if (isFileScheme || isContentScheme) {
                incomingFileUri = intent.getData();
            }
        }
    }

    /**
     * Receives the result of authService.login. The session string is the token from requestToken
     * and is passed on to the profile subscriber so it can be stored in the settings record.
     */
    private Subscriber<AuthToken> createLoginObserver(final String session) {

        return new Subscriber<AuthToken>() {
            @Override
            public void onCompleted() {
                return;
            }

            @Override
            public void onError(Throwable e) {
                // The flag is cleared and cookies are dropped before the resumed check, so a later
                // attempt still works when the failure arrives in the background.
                loginInProgress = false;
                CookieManager.getInstance().removeAllCookie();

                if (!isActivityResumed()) {
                    return;
                }

                setLoadingShown(false);
                showErrorMessageRes(R.string.alert_message_login_errorset);
            }

            @Override
            public void onNext(AuthToken token) {
                // The token is stored in the app session before the profile request, which runs on
                // the io scheduler and delivers its result on the main thread.
                getAppSession().setAuthToken(token);

                authService.getProfile(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.instance())
                        .subscribe(createUserObserver(session));
            }
        };
    }

    private Subscriber<Identity> createUserObserver(final String session) {
        return new Subscriber<Identity>() {
            @Override
            public void onCompleted() {
                return;
            }

            @Override
            public void onError(Throwable e) {
                loginInProgress = false;
                CookieManager.getInstance().removeAllCookie();

                if (!isActivityResumed()) {
                    return;
                }

                setLoadingShown(false);
                showErrorMessageRes(R.string.alert_message_login_errorset);
            }

            @Override
            public void onNext(Identity identity) {
                loginInProgress = false;

                UserSession appSession = getAppSession();
                // Calling reset before setIdentity keeps no earlier user's state in the session.
                appSession.reset();
                appSession.setIdentity(identity);
                // The identity's hash code keys the settings record; a hash of 0 gets no record.
                int hash = appSession.getIdentity().hashCode();
                SettingsRepository settingsRepository = new SettingsRepository();

                // Store a settings record the first time this user logs in
                if (settingsRepository.findByHash(hash) == null && hash != 0) {
                   UserSettings userSettings = new UserSettings(hash);
                   // The mail field holds the identity's string form, URI-encoded.
                   userSettings.setMail(Uri.encode(appSession.getIdentity().toString()));
                   Log.d("DatabaseActions", "User with hash -> " + hash + " was added to database -> " + settingsRepository.insert(userSettings));
                }

                // This runs after the insert, so on a first login the new record also receives the
                // session.
                updateDeviceRecord(session);

                // The session and database work is done even when the activity is not resumed;
                // only the UI steps are skipped.
                if (!isActivityResumed()) {
                    return;
                }

                setLoadingShown(false);
                openMainScreen();
            }
        };
    }

    private void performLogin(String token, long lifetime) {
        // The flag is set and loading is shown before subscribing; login runs on the io scheduler
        // and its result arrives on the main thread.
        loginInProgress = true;
        setLoadingShown(true);
        authService.login(token, lifetime).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.instance())
                .subscribe(createLoginObserver(token));
    }

    private void openMainScreen() {
        Intent intent = MainActivity.createIntent(this);

        if (incomingFileUri != null) {
            // The URI is passed as a string extra under "incoming_file_uri". Calling finish then
            // removes this screen from the back stack.
            intent.putExtra("incoming_file_uri", incomingFileUri.toString());
        }

        startActivity(intent);
        finish();

    }

    private void restoreCachedEmail() {
        String value = preferences.get("SS_LUOD_CACHED_LAST_EMAIL", "", String.class);

        // When no email is cached, the field keeps its current text.
        if (!value.isEmpty()) {
            emailText.setText(value);
        }
    }

    private void cacheLastEmail() {
        String value = emailText.getText().toString();

        // An empty field never overwrites a previously cached email.
        if (!value.isEmpty()) {
            preferences.put("SS_LUOD_CACHED_LAST_EMAIL", value);
        }
    }

    private void addTextWatchers() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One watcher serves both fields, so editing either one recomputes the button
                // state.
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        };

        emailText.addTextChangedListener(textWatcher);
        tokenText.addTextChangedListener(textWatcher);
    }

    private void updateDeviceRecord(String session) {
        SettingsRepository settingsRepository = new SettingsRepository();
        // The record is looked up by the same identity hash used when it was created; if there is
        // no record, the session is not saved.
        UserSettings userSettings = settingsRepository.findByHash(getAppSession().getIdentity().hashCode());
        if (userSettings == null) {
            return;
        }
        userSettings.setSession(session);
        settingsRepository.update(userSettings);
    }

    private void updateLoginButtonState() {
        // The button is enabled only for a non-empty token and a valid email; the exact
        // six-character check happens on click.
        loginButton.setEnabled(tokenText.length() > 0
                && emailText.length() > 0
                && EmailValidator.isValid(emailText.getText().toString()));
    }

    /**
     * Strips all whitespace before counting. For example, "123 456" becomes "123456", six
     * characters, so the result is true; "12345" gives false, as do a null field and empty text.
     */
    private boolean isTokenComplete() {
        if (tokenText != null) {
            String code = tokenText.getText().toString();

            if (TextUtils.isEmpty(code)) {
                return false;
            }

            code = code.replaceAll("\\s+", "");
            return code.length() == 6;
        }

        return false;
    }
}
