/*
 * Lets the user supply authentication data by scanning a QR code or by a browser login, then moves
 * on to the next screen. A scan comes back through onActivityResult with request code 1. Its text
 * is parsed as an OTP account URI, and if that fails it is read as JSON credentials and sent to an
 * activation client, whose returned user name is parsed as an account. A parsed account is added
 * to or updated in AccountStore, and the activation state then chooses between
 * DeviceFunctionActivity and the splash screen. Results that arrive while the screen is not
 * resumed wait in two pending fields until onResume.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.fragments.AuthenticationDataEmailFragment;
import com.fenteto.certum.fragments.OtherActivationMethodsFragment;
import com.fenteto.certum.models.Credentials;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.WindowStyleHelper;
import com.certumtoken.library.model.OtpAccount;
import com.certumtoken.library.utils.serializer.DeserializationException;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.activation.ResetCallback;
import app.activation.ResetClient;
import app.json.OtpUriParser;
import login.AuthConfig;
import login.BrowserFilter;
import login.KeyValueStore;
import login.LoginCallback;
import login.LoginManager;

import appmode.ActivationService;
import appmode.ActivationState;
import storage.ActivationContext;
import account.AccountStore;

import browser.AuthDefaults;
import browser.ServiceConfig;

import java.io.IOException;
import java.util.Properties;

import javax.inject.Inject;

public class AuthenticationDataActivity extends BaseSessionActivity {

    /**
     * Set only by startLogin, and onNewIntent forwards redirects to it, so a login must have been
     * started before a redirect intent arrives.
     */
    private LoginManager loginManager;
    @BindView(R.id.back)
    RelativeLayout backBtn;
    private String logTag = "AuthenticationDataActivity";

    /**
     * Filled by injectDependencies in onCreate, handed to each LoginManager, and used to record
     * that a redirect login took place.
     */
    @Inject
    KeyValueStore loginPreferences;

    /**
     * Scanned text that arrived while the screen was not resumed; onResume handles it once and
     * resets it to null.
     */
    private String pendingScannedText = null;
    /**
     * Picks the path for the pending text: true means parseAndAddAccount with its JSON fallback,
     * false means addScannedAccount. handleScanResult sets it true whenever it stores text.
     */
    private boolean pendingUseFallback = false;
    /**
     * Cleared by hideBackButton; while false, onBackPressed does nothing. No method here sets it
     * back to true.
     */
    private boolean backPressEnabled = true;

    /**
     * Either condition is enough: an account store with no accounts, or an activation service
     * state of NOT_ACTIVATED or ACTIVATION_IN_PROGRESS. Callers evaluate it before adding the
     * scanned account, so a first account still counts as an empty store.
     */
    private boolean isActivationNeeded(AccountStore accountStorage) {
        boolean activationNeeded = !accountStorage.hasAccounts();
        ActivationContext activationContext = new ActivationContext(CloudSignApp.getInstance());
        ActivationService service = new ActivationService();
        ActivationState activationState = service.getActivationState(activationContext);
        if (activationState == ActivationState.NOT_ACTIVATED ||
                activationState == ActivationState.ACTIVATION_IN_PROGRESS) {
            activationNeeded = true;
        }
        return activationNeeded;
    }

    private void injectDependencies() {
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
    }

    /**
     * shouldFinish becomes the target's OK-button flag, and activationMade makes it show the
     * summary fragment. This screen then finishes so it does not stay underneath.
     */
    private void openDeviceFunction(boolean shouldFinish, boolean activationMade) {
        startActivity(DeviceFunctionActivity.createIntentWithModes(this, shouldFinish, activationMade));
        finish();
    }

    /**
     * Fallback for scanned text that is not an OTP URI.
     */
    private void handleJsonQrCode(String scannedText) {
        Credentials credentials;
        try {
            // Text before the first '{' is dropped, so "abc{...}" is parsed as "{...}". Text
            // without a brace goes to Gson whole.
            int start = scannedText.indexOf('{');
            String jsonString = start != -1 ? scannedText.substring(start) : scannedText;
            Gson gson = new Gson();
            credentials = gson.fromJson(jsonString, Credentials.class);
        } catch (Exception e) {
            credentials = null;
            showErrorMessageRes(R.string.dialog_message_invalid_qr_code);
        }

        // Gson returns null for empty input, which also ends here, without a message.
        if (credentials == null) {
            return;
        }

        if (credentials.isIncomplete()) {
            showErrorMessageRes(R.string.dialog_message_invalid_qr_code);
            return;
        }

        // The client settings come from the bundled certum.properties asset. A read failure is
        // rethrown unchecked instead of being reported to the user.
        Properties props = new Properties();
        try {
            props.load(getApplicationContext().getAssets().open("certum.properties"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        ResetClient client = new ResetClient(props);
        // Runs with the credentials' email and code. Success passes the returned user name to
        // addScannedAccount, which parses it as an OTP URI; any failure shows the invalid-QR
        // message.
        client.activate(credentials.getEmail(), credentials.getCode(), new ResetCallback() {
            @Override
            public void onSuccess(String userName) {
                addScannedAccount(userName);
            }

            @Override
            public void onError(ResetClient.ResetFailure failure) {
                showErrorMessageRes(R.string.dialog_message_invalid_qr_code);
            }
        });
    }

    /**
     * Continues startScanning after the camera permission request: granted opens the scanner,
     * denied shows a long snackbar.
     */
    private PermissionCallback createScannerCallback() {
        return new PermissionCallback() {
            @Override
            public void onGranted() {
                startScannerActivity();
            }

            @Override
            public void onDenied() {
                showSnackbarResWithDuration(R.string.dialog_message_camera_unavailable, Snackbar.LENGTH_LONG);
            }
        };
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of this screen in
     * the task.
     */
    public static Intent createIntent(Context from) {
        Intent launchIntent = new Intent(from, AuthenticationDataActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return launchIntent;
    }

    /**
     * Reads the login server settings from the keycloak.properties asset. A missing key gives
     * null, and an IO error is rethrown unchecked.
     */
    private Properties loadKeycloakProperties() {
        Properties props = new Properties();
        try {
            props.load(getAssets().open("keycloak.properties"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return props;
    }

    private void startScannerActivity() {
        // Request code 1 is the value onActivityResult matches to route the result to
        // handleScanResult.
        startActivityForResult(new Intent(this, ScannerActivity.class), 1);
    }

    /**
     * Parses the text as an OTP URI only. A failure is logged and shows the invalid-QR message. A
     * parsed account is stored, announced with a snackbar, and followed by navigation.
     */
    private void addScannedAccount(String scannedText) {
        OtpUriParser parser = OtpUriParser.getInstance();
        OtpAccount account = null;
        try {
            account = parser.parse(scannedText);
        } catch (DeserializationException e) {
            Log.e("CAMERA RESULT", e.getLocalizedMessage());
            showErrorMessageRes(R.string.dialog_message_invalid_qr_code);
        }
        if (account != null) {
            AccountStore accountStorage = new AccountStore(this);
            boolean activationNeeded = isActivationNeeded(accountStorage);
            // Duplicates are detected by account id. An existing entry is overwritten with the
            // scanned data rather than stored twice.
            boolean accountExists = accountStorage.containsAccount(account.getId());
            if (accountExists) {
                showSnackbarResWithDuration(R.string.account_exists, Snackbar.LENGTH_LONG);
                accountStorage.updateAccount(account);
            } else {
                accountStorage.addAccount(account);
                showSnackbarResWithDuration(R.string.message_reset_account_added, Snackbar.LENGTH_LONG);
            }
            openNextScreen(activationNeeded);
        }
    }

    /**
     * Same flow as addScannedAccount, except that a DeserializationException hands the raw text to
     * handleJsonQrCode. The account then stays null and the storing block is skipped.
     */
    private void parseAndAddAccount(String scannedText) {
        OtpUriParser parser = OtpUriParser.getInstance();
        OtpAccount account = null;
        try {
            account = parser.parse(scannedText);
        } catch (DeserializationException e) {
            handleJsonQrCode(scannedText);
        }
        if (account != null) {
            AccountStore accountStorage = new AccountStore(this);
            boolean activationNeeded = isActivationNeeded(accountStorage);
            boolean accountExists = accountStorage.containsAccount(account.getId());
            if (accountExists) {
                showSnackbarResWithDuration(R.string.account_exists, Snackbar.LENGTH_LONG);
                accountStorage.updateAccount(account);
            } else {
                accountStorage.addAccount(account);
                showSnackbarResWithDuration(R.string.message_reset_account_added, Snackbar.LENGTH_LONG);
            }
            openNextScreen(activationNeeded);
        }
    }

    /**
     * Maps the properties to AuthConfig in constructor order. skip_issuer_check is true only for
     * the text "true" in any letter case; a missing key gives false.
     */
    private AuthConfig buildAuthConfig() {
        Properties props = loadKeycloakProperties();
        return new AuthConfig(
                props.getProperty("keycloak_client_id"),
                props.getProperty("keycloak_redirected_login_uri"),
                props.getProperty("keycloak_auth_uri"),
                buildLogoutUri(props),
                props.getProperty("keycloak_token_uri"),
                props.getProperty("keycloak_response_type"),
                Boolean.parseBoolean(props.getProperty("keycloak_skip_issuer_check")),
                props.getProperty("keycloak_auth.scope")
        );
    }

    /**
     * Values are joined without URL encoding. For example, "L", "C" and "R" give
     * "L?client_id=C&post_logout_redirect_uri=R", and a missing key appears as "null".
     */
    private String buildLogoutUri(Properties props) {
        return props.getProperty("keycloak_logout_uri") +
                "?client_id=" + props.getProperty("keycloak_client_id") +
                "&post_logout_redirect_uri=" + props.getProperty("keycloak_redirected_logout_uri");
    }

    /**
     * RESULT_SCANNED means the scanner returned text. Any other code shows the reset-data failure
     * message.
     */
    private void handleScanResult(int resultCode, Intent data) {
        if (resultCode == ScannerActivity.RESULT_SCANNED) {
            // A scanned result without the SCANNED_TEXT extra is ignored silently.
            if (data.hasExtra("SCANNED_TEXT")) {
                String scannedText = data.getStringExtra("SCANNED_TEXT");
                // When the screen is not resumed, the text waits for onResume with the fallback
                // flag set, so snackbars and navigation happen only on a resumed screen and the
                // JSON path stays available.
                if (!isActivityResumed()) {
                    pendingUseFallback = true;
                    pendingScannedText = scannedText;
                } else {
                    parseAndAddAccount(scannedText);
                }
            }
        } else {
            showSnackbarResWithDuration(R.string.dialog_message_reset_data_failure, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * The state is read again here because storing the account may have happened after
     * isActivationNeeded. The flag passed on as shouldFinish is always true in this branch.
     * Without a needed activation the user returns to the splash screen.
     */
    private void openNextScreen(boolean musiAktywowacUrzadzenie) {
        if (musiAktywowacUrzadzenie) {
            ActivationContext activationContext = new ActivationContext(CloudSignApp.getInstance());
            ActivationService service = new ActivationService();
            ActivationState activationState = service.getActivationState(activationContext);
            // Example: with NOT_ACTIVATED, activationMade is false and the device-function
            // fragment opens. With an empty store but MASTER, it is true and the summary fragment
            // opens.
            boolean activationMade = activationState == ActivationState.MASTER ||
                    activationState == ActivationState.SLAVE ||
                    activationState == ActivationState.ALL_IN_ONE;
            openDeviceFunction(musiAktywowacUrzadzenie, activationMade);
        } else {
            returnToSplash();
        }
    }

    /**
     * The transaction is pushed on the back stack so that back returns to the previous fragment.
     * getTag() is still null at this point, so the entry has no name.
     */
    public void showOtherActivationMethods() {
        Fragment fragment = OtherActivationMethodsFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(fragment.getTag());
        fragmentTransaction.replace(R.id.container, fragment, null).commit();
    }

    /**
     * Returns true when no network is available, after showing the no-internet snackbar, and false
     * when connected.
     */
    public boolean checkInternetConnection() {
        boolean hasInternet = isNetworkConnected();
        Log.d(logTag, "hasInternet -> " + hasInternet);
        if (!hasInternet) {
            showSnackbarResWithDuration(R.string.alert_message_no_internet, Snackbar.LENGTH_LONG);
        }
        return !hasInternet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the scanner, is handled. Any other code shows the reset-data
        // failure snackbar.
        if (requestCode == 1) {
            handleScanResult(resultCode, data);
        } else {
            showSnackbarResWithDuration(R.string.dialog_message_reset_data_failure, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the top fragment. If the stack is then empty, the second call leaves the
        // screen instead of showing an empty container. Since onCreate stacks the first fragment,
        // one back press from it closes the activity.
        if (backPressEnabled) {
            super.onBackPressed();
            int stackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (stackEntryCount == 0) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_and_container);
        ButterKnife.bind(this);
        WindowStyleHelper windowStyleHelper = new WindowStyleHelper();
        windowStyleHelper.applyActivityStyle(this);
        // Must run before anything reads loginPreferences, such as onNewIntent or startLogin.
        injectDependencies();
        // A recreated screen keeps the fragments that the system restored.
        if (savedInstanceState != null) {
            return;
        }
        // Added to the back stack so that onBackPressed can pop it and then close the screen.
        Fragment authFragment = AuthenticationDataEmailFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(authFragment.getTag());
        transaction.add(R.id.container, authFragment, null).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying a data URI count as login redirects. They set IS_KC_LOGIN in
        // preferences and go to the login manager, and other intents are ignored.
        if (intent.getData() != null) {
            loginPreferences.putBoolean("IS_KC_LOGIN", Boolean.TRUE);
            loginManager.onRedirect(intent.getData());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While any fragment is shown, every toolbar item acts as back and the event is consumed.
        // finish on home is reached only with no fragments.
        if (!getSupportFragmentManager().getFragments().isEmpty()) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the held scan once, on the path chosen by the flag. Both fields are reset
        // afterwards so a later resume does not store the account again.
        if (pendingScannedText != null) {
            if (pendingUseFallback) {
                parseAndAddAccount(pendingScannedText);
            } else {
                addScannedAccount(pendingScannedText);
            }
            pendingScannedText = null;
            pendingUseFallback = false;
        }
    }

    /**
     * Builds the config from the properties, with preferred and fallback browsers filtered by
     * BrowserFilter. Each call creates a new LoginManager that replaces the previous one, and the
     * callback receives the outcome.
     */
    public void startLogin(LoginCallback callback) {
        AuthConfig authConfig = buildAuthConfig();
        ServiceConfig serviceConfiguration = new ServiceConfig(
                AuthDefaults.PREFERRED_BROWSER,
                AuthDefaults.FALLBACK_BROWSER,
                BrowserFilter.getInstance());

        loginManager = new LoginManager(this, authConfig, serviceConfiguration, callback, loginPreferences);
        loginManager.startLogin();
    }

    /**
     * Without permission, the request's callback opens the scanner once the permission is granted.
     */
    public void startScanning() {
        if (hasCameraPermission()) {
            startScannerActivity();
        } else {
            Log.e(logTag, "Camera unavailable - permission is required");
            requestCameraPermission(createScannerCallback());
        }
    }

    /**
     * ButterKnife binds this to the back view, so a tap goes through the same back handling as the
     * system key.
     */
    @OnClick(R.id.back)
    void setBackOnClick(View sender) {
        onBackPressed();
    }

    /**
     * Disables back handling entirely, not only the button, so neither the key nor the toolbar can
     * leave the screen afterwards.
     */
    public void hideBackButton() {
        backPressEnabled = false;
        backBtn.setVisibility(View.GONE);
    }
}
