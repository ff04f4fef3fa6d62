package com.fenteto.certum.activities;

import android.content.Intent;
import android.os.Bundle;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.utils.security.BiometricLockManager;

import javax.inject.Inject;

import account.AccountStore;
import appmode.ActivationService;
import appmode.ActivationState;
import storage.ActivationContext;

/**
 * The launcher: opens no screen of its own but, past the app lock, routes by the stored activation
 * state and device mode. Not activated (or activation unfinished, or no account stored): the
 * welcome screen; token mode: the one-time-code screen; full mode: the main screen while the
 * session's token is valid, else the login screen.
 */
public class SplashActivity extends BaseSessionActivity {

    @Inject
    protected ActivationContext activationStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
        // With the app lock on, the user is asked first; the next screen opens once unlocked.
        BiometricLockManager.getInstance().requireAuthentication(this, false, this::openNextScreen);
    }

    private void openNextScreen() {
        Intent next = nextScreen();
        // A logout request that brought the user here is handed on to the screen that follows.
        next.putExtra("LOGOUT_ARG", getIntent().getBooleanExtra("LOGOUT_ARG", false));
        startActivity(next);
        // Finishing removes the launcher from the back stack, so going back from the next screen
        // does not return here.
        finish();
    }

    private Intent nextScreen() {
        ActivationState state = new ActivationService().getActivationState(activationStore);
        // Any other state, including an unfinished activation, counts as not activated.
        boolean activated = state == ActivationState.SLAVE || state == ActivationState.MASTER
                || state == ActivationState.ALL_IN_ONE;
        // Thanks to short-circuiting, the account store is checked only when the install is
        // activated.
        if (!activated || !new AccountStore(this).isValid()) {
            return WelcomeActivity.createIntent(this);
        }
        // Token mode never looks at the session's token.
        if (state == ActivationState.SLAVE) {
            return TokenActivity.createIntent(this);
        }
        AuthToken token = getAppSession().getAuthToken();
        // getExpiry() is compared with System.currentTimeMillis(), so it is read as epoch
        // milliseconds; a token that expires exactly now counts as expired.
        if (token != null && token.getExpiry() > System.currentTimeMillis()) {
            return new Intent(this, MainActivity.class);
        }
        return new Intent(this, LoginActivity.class);
    }
}
