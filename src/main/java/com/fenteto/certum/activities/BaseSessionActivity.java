package com.fenteto.certum.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.fragments.LoadingFragment;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.LocaleHelper;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import auth.AuthService;
import authclient.RefreshCallback;
import rx.schedulers.Schedulers;
import auth.AuthSessionManager;
import store.AlertDisplayer;
import store.SharedStore;

/**
 * Base of the app's screens: injection through the graph, snackbars and error alerts, a loading
 * overlay, network and session checks, the camera permission and the way back to the start.
 */
public class BaseSessionActivity extends AppCompatActivity {

    @Inject
    protected AuthService certumAuthService;
    @Inject
    protected AuthSessionManager authSessionManager;
    @Inject
    protected AlertDisplayer alertDisplayer;
    @Inject
    protected SharedStore snackbarHelper;
    @Inject
    protected UserSession appSession;

    /**
     * Every snackbar shown through the helpers below, so that dismissSnackbars can close them all.
     */
    private final List<Snackbar> snackbars = new ArrayList<>();
    private LoadingFragment loadingFragment;
    private boolean activityResumed;
    /**
     * One request at a time: a new request replaces the callback of an earlier one that has not
     * answered yet.
     */
    private PermissionCallback cameraCallback;

    /**
     * Registered as a field initializer because registration has to happen before the activity is
     * started.
     */
    private final ActivityResultLauncher<String> cameraPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                PermissionCallback callback = cameraCallback;
                // Cleared before the call, so a callback runs at most once. After recreation the
                // callback is gone and the result is dropped.
                cameraCallback = null;
                if (callback == null) return;
                if (granted) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            });

    @Override
    protected void attachBaseContext(Context base) {
        // Applied here because resources are resolved through this context before onCreate.
        super.attachBaseContext(LocaleHelper.applySavedLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before the next line, which uses the injected snackbarHelper.
        injectSessionDependencies();
        snackbarHelper.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    /**
     * Fills the fields declared up to this class; screens with fields of their own inject
     * themselves again through their own inject method.
     */
    private void injectSessionDependencies() {
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
    }

    /**
     * While a screen with a signed-in session is resumed, the session manager watches its token;
     * an error it reports ends the session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
        AuthToken token = appSession.getAuthToken();
        // A screen without a signed-in token starts no watch.
        if (token != null) {
            authSessionManager.start(token, new RefreshCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Throwable error) {
                    // The error may arrive off the main thread. The check ends the session only if
                    // the token has really run out.
                    runOnUiThread(BaseSessionActivity.this::checkSessionExpiry);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        activityResumed = false;
        // Stopped on every pause, so only the resumed screen's watch runs, and the next screen
        // starts its own.
        authSessionManager.stop();
        super.onPause();
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    public UserSession getAppSession() {
        return appSession;
    }

    /**
     * Returns the same object as getAppSession.
     */
    public UserSession getSessionManager() {
        return appSession;
    }

    private View snackbarRoot() {
        return findViewById(android.R.id.content);
    }

    public void showSnackbarRes(int textResId) {
        snackbars.add(snackbarHelper.showMessage(snackbarRoot(), textResId));
    }

    public void showSnackbarResWithDuration(int textResId, int duration) {
        snackbars.add(snackbarHelper.showMessage(snackbarRoot(), textResId, duration));
    }

    public void showSnackbarText(String text, int duration) {
        snackbars.add(snackbarHelper.showMessage(snackbarRoot(), text, duration));
    }

    public void dismissSnackbars() {
        for (Snackbar snackbar : snackbars) {
            snackbar.dismiss();
        }
        // Cleared so that dismissed snackbars are not held on to.
        snackbars.clear();
    }

    public void showErrorMessageRes(int descriptionId) {
        alertDisplayer.showAlert(this, R.string.alert_title_error, descriptionId);
    }

    /**
     * One loading overlay over the content, shown or removed at once on the main thread (a call
     * from another thread is posted there); nothing happens after the state was saved.
     */
    public void setLoadingShown(boolean shown) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> setLoadingShown(shown));
            return;
        }
        // A commit after the state was saved would throw, so the call is dropped and the overlay
        // stays as it was.
        if (getSupportFragmentManager().isStateSaved()) return;
        // Created once and then reused for every show.
        if (loadingFragment == null) {
            loadingFragment = LoadingFragment.newInstance();
        }
        if (shown) {
            if (!loadingFragment.isAdded()) {
                // commitNow makes isAdded true at once, so a second show in a row adds nothing.
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, loadingFragment).commitNow();
            }
        } else if (loadingFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(loadingFragment).commitNow();
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as offline.
        if (manager == null || manager.getActiveNetwork() == null) return false;
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Only the INTERNET capability is checked; whether the network was validated is not.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * A signed-in session whose token has run out sends the user back to the start.
     */
    public void checkSessionExpiry() {
        AuthToken token = appSession.getAuthToken();
        // Expiry is in epoch milliseconds, and an expiry equal to now already counts as expired.
        if (token != null && token.getExpiry() <= System.currentTimeMillis()) {
            appSession.setAuthToken(null);
            appSession.reset();
            returnToSplash();
        }
    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestCameraPermission(PermissionCallback callback) {
        // The callback is stored before the launch, so the result always finds it.
        cameraCallback = callback;
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
    }

    /**
     * Clears the task and starts over at the launcher screen, which routes anew.
     */
    public void returnToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every screen in the task, so back cannot return
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Ends the session: the auth service's session of the token is ended, the refresher stopped,
     * the session cleared, and the app starts over at the launcher with LOGOUT_ARG, which ends the
     * OpenID session where one was opened.
     */
    public void logout() {
        // Taken before the session is cleared, because the service logout below still needs the
        // token.
        AuthToken token = appSession.getAuthToken();
        authSessionManager.stop();
        appSession.setAuthToken(null);
        appSession.reset();
        if (token != null) {
            // Runs on an I/O thread with both outcomes ignored, so a failed service logout still
            // signs the user out locally.
            certumAuthService.logout(token).subscribeOn(Schedulers.io()).subscribe(done -> { }, error -> { });
        }
        Intent intent = new Intent(this, SplashActivity.class).putExtra("LOGOUT_ARG", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Result of a permission request; one of the two methods runs per result.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
