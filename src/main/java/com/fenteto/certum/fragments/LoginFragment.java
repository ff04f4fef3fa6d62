/*
 * A click on the login button hides the keyboard, checks connectivity, then passes the field texts
 * to the token client. Its callback may arrive off the main thread and is routed through
 * runOnHost. Success calls the host's performLogin with the token and its lifetime; failure shows
 * a snackbar.
 */
package com.fenteto.certum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.activities.LoginActivity;
import com.fenteto.certum.simplysign.R;
import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

import app.auth.AuthError;
import app.auth.TokenCallback;
import app.auth.TokenClient;
import oauth.TokenResponse;

/**
 * The sign-in form: the e-mail address and password go to the OAuth2 password grant, and a granted
 * token is handed to the hosting LoginActivity.
 */
public class LoginFragment extends BaseFragment {

    /**
     * Injected in onCreate and used only by onLoginClick.
     */
    @Inject
    TokenClient authService;

    private EditText emailText;
    private EditText passwordText;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CloudSignApp) getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        emailText = view.findViewById(R.id.login_email_et);
        passwordText = view.findViewById(R.id.login_password_et);
        view.findViewById(R.id.login_btn).setOnClickListener(this::onLoginClick);
        return view;
    }

    private void onLoginClick(View view) {
        hideKeyboard(view);
        // Without a connection no request is made; only the snackbar shows.
        if (!getBaseActivity().isNetworkConnected()) {
            showSnackbarWithDuration(R.string.alert_message_no_internet, Snackbar.LENGTH_LONG);
            return;
        }
        // The texts are sent as typed, untrimmed, and empty fields are not checked here.
        authService.requestToken(emailText.getText().toString(), passwordText.getText().toString(),
                new TokenCallback() {
                    @Override
                    public void onSuccess(TokenResponse tokenResponse) {
                        // The cast assumes the host is LoginActivity; runOnHost has already made
                        // sure the fragment is still added.
                        runOnHost(() -> ((LoginActivity) getActivity())
                                .performLogin(tokenResponse.getToken(), tokenResponse.getLifetime()));
                    }

                    @Override
                    public void onError(AuthError error) {
                        // Only ACCESS_DENIED gets its own message; every other error shows the
                        // generic internal-error text.
                        int message = error == AuthError.ACCESS_DENIED
                                ? R.string.alert_message_access_denied : R.string.alert_message_internal_error;
                        runOnHost(() -> showSnackbarWithDuration(message, Snackbar.LENGTH_LONG));
                    }
                });
    }

    /**
     * The token client answers on its own thread; the answer is dropped once the fragment left.
     */
    private void runOnHost(Runnable action) {
        // Checked twice: the activity may be gone when the answer arrives, and the fragment may
        // detach between posting and running on the UI thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (isAdded()) action.run();
            });
        }
    }
}
