/*
 * Shows the current one-time code for the selected account, read from an AccountStore, and counts
 * down to the next code. startCountdown reads the code, the period and the seconds left from the
 * store. It then runs a CountDownTimer that updates the bar and the label every 100 ms and
 * restarts itself with a fresh code when it ends. onCreate probes the store once; if that fails,
 * onResume never starts the timer and an alert closes the screen. The screen also switches
 * accounts through a selector fragment, copies the code on long press, reports clock drift, and
 * can start a logout on entry.
 */
package com.fenteto.certum.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.fenteto.certum.fragments.AccoutSelectorFragment;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;
import com.fenteto.certum.utils.WindowStyleHelper;
import com.fenteto.certum.utils.security.ResultCallback;
import com.google.android.material.snackbar.Snackbar;

import login.AuthConfig;
import login.BrowserFilter;
import login.KeyValueStore;
import login.LoginManager;
import login.SharedPrefsStorage;

import account.AccountStore;

import java.io.IOException;
import java.util.Properties;

import browser.AuthDefaults;
import browser.ServiceConfig;

public class TokenActivity extends BaseSessionActivity implements ResultCallback {
    /**
     * This key is used both to read the starting account index in onCreate and to return the index
     * in the home-item result. It is static and not final, so assigning it changes the key for
     * every instance.
     */
    public  static String selectedAccountKey = "SELECTED_ACCOUNT";

    @BindView(R.id.token_number)
    TextView tokenValue;

    @BindView(R.id.countdown_token_text)
    TextView countdownTokenText;

    @BindView(R.id.progress_bar_generate_token)
    ProgressBar countdownProgress;

    @BindView(R.id.toolbar_title_label)
    TextView titleLabel;

    @BindView(R.id.user_email_label)
    protected TextView userEmail;

    @BindView(R.id.time_sync_tv)
    TextView syncTimeText;

    @BindView(R.id.back)
    RelativeLayout backButton;

    private CountDownTimer countdownTimer;

    private boolean showBackArrow;

    private final String logTag = this.getClass().getSimpleName();

    /**
     * A new AccountStore replaces this in onCreate, onPause and onResume. onResume builds it with
     * the activity as context, the others with the application context.
     */
    private AccountStore connector;
    private boolean connectorAvailable;
    /**
     * Starts at 0 unless the SELECTED_ACCOUNT extra says otherwise, changes when the user picks an
     * account, and is sent back when the home item is chosen.
     */
    private int selectedAccountIndex = 0;

    private AccoutSelectorFragment accountSelectorFragment;
    private LoginManager authFlow;
    private KeyValueStore authStore;

    private String getOtpCode() {
        return connector.getOtp();
    }


    private void openSettings() {
        startActivity(SettingsTokenActivity.createIntent(this));
    }

    /**
     * Probes the connector once by requesting a code. connectorAvailable is set only here, so the
     * outcome in onCreate decides whether onResume restarts the countdown.
     */
    private void initConnector() {
        Log.d("CertumConnection", "TokenActivity onCreate()");

        connector = createConnector();

        // Any exception from the probe counts as not activated. The alert's OK button dismisses it
        // and finishes the activity through onActivationErrorDismissed.
        try {
            getOtpCode();
            connectorAvailable = true;
            Log.d("CertumConnection", "otpCode generated");
        } catch (Exception exception) {
            connectorAvailable = false;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setMessage(R.string.alert_message_application_not_activated)
                    .setPositiveButton(R.string.button_ok, (dialog, which) -> onActivationErrorDismissed(dialog, which))
            .show();
        }
    }

    /**
     * Pass true only when a timer may still be running, as after an account switch. onResume
     * cancels first, and onFinish runs after its own timer has ended, so both pass false.
     */
    private void startCountdown(boolean cancelPrevious) {
        if (cancelPrevious && countdownTimer != null) {
            countdownTimer.cancel();
        }

        int tokenPeriod = getTokenPeriod();
        // The maximum is the full period and the progress is the seconds left, so the bar shrinks
        // as the code ages: with a 30 s period and 17 s left it shows 17 of 30.
        countdownProgress.setMax(tokenPeriod);


        // The pattern matches any three characters and appends a space after each group, so 123456
        // becomes "123 456 " and 12345678 becomes "123 456 78".
        String tokenString = getOtpCode().replaceAll("...", "$0 ");
        tokenValue.setText(tokenString);

        long secondsUntilNextToken = connector.getRemainingSeconds();

        Log.d(logTag, "Synchronize time with certum connector, start timer from value: " + secondsUntilNextToken + ". Topt period: " + tokenPeriod);
        // The timer runs for the store's remaining seconds, not a full period, so it ends when the
        // code changes: 17 s left gives 17000 ms, ticking every 100 ms.
        countdownTimer = new CountDownTimer(secondsUntilNextToken * 1000, 100) {
            @Override
            public void onFinish() {
                updateCountdownText(0);
                countdownProgress.setProgress(0);
                // Starting the next cycle from the timer callback means each startCountdown call
                // returns before the next one runs.
                startCountdown(false);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so the long is narrowed first and then
                // divided, which floors the result: 16950 ms gives 16.
                int seconds = (int) millisUntilFinished / 1000;

                countdownProgress.setProgress(seconds);
                updateCountdownText(seconds);
            }
        };
        countdownTimer.start();
    }

    private void updateSyncTimeText(){
        syncTimeText.setText(getString(R.string.efl_login_time_sync));
    }

    private void onActivationErrorDismissed(DialogInterface dialog, int which){
        dialog.dismiss();
        finish();
    }

    /**
     * Each missing key passes null for its argument, and a skip-issuer flag that is missing or not
     * "true" parses to false.
     */
    private AuthConfig buildKeycloakConfig() {
        final Properties props = loadKeycloakProperties();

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
     * Joins the logout URI, the client id and the post-logout redirect into query parameters
     * exactly as they were read, without encoding them.
     */
    private String buildLogoutUri(final Properties props) {
        return props.getProperty("keycloak_logout_uri") +
                "?client_id=" + props.getProperty("keycloak_client_id") +
                "&post_logout_redirect_uri=" + props.getProperty("keycloak_redirected_logout_token_uri");
    }

    private void updateUserEmail() {
        userEmail.setText(connector.getEmail());
    }

    /**
     * Builds the plain prefix followed by the count and its unit in bold. getQuantityString picks
     * the plural form from seconds, so 1 and 5 can use different words.
     */
    private void updateCountdownText(int seconds) {

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String prefix = getString(R.string.token_token_expires_in);
        SpannableString prefixText = new SpannableString(prefix);
        builder.append(prefixText);

        String expiresInText = seconds + getResources().getQuantityString(R.plurals.token_second, seconds);

        SpannableString countdownSecondsText = new SpannableString(expiresInText);
        countdownSecondsText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, expiresInText.length(), 0);
        builder.append(countdownSecondsText);

        countdownTokenText.setText(builder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onResult(boolean onSuccess) {
        tokenValue.setVisibility(onSuccess ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.back)
    void onBackBtnClick() {
        onBackPressed();
    }

    private void openAuthenticationData() {
        startActivity(AuthenticationDataActivity.createIntent(this));
    }

    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    private void copyToClipboard(Context context, String label, String text) {
        ClipData clip = ClipData.newPlainText(label, text);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);

        // Without extras, the back arrow stays hidden and account index 0 is used.
        final Bundle args = getIntent().getExtras();
        if (args != null) {
            showBackArrow = args.getBoolean("SHOW_BACK_ARROW");
            selectedAccountIndex = args.getInt(selectedAccountKey, 0);
        }

        // Binding must follow setContentView and come before updateUserEmail and the progress tint
        // below, which use the bound views.
        ButterKnife.bind(this);

        initConnector();
        updateUserEmail();
        countdownProgress.getProgressDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        if (!showBackArrow) {
            backButton.setVisibility(View.GONE);
        }

        // FLAG_SECURE keeps the window, and so the code on it, out of screenshots and the
        // recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Keycloak
        authStore = new SharedPrefsStorage(this);
        // When LOGOUT_ARG is set, the stored IS_KC_LOGIN flag is cleared first. A LoginManager
        // built from the Keycloak properties then starts the logout and is kept in authFlow.
        final boolean logoutRequested = this.getIntent().getBooleanExtra("LOGOUT_ARG", false);
        if(logoutRequested) {
            authStore.putBoolean("IS_KC_LOGIN", Boolean.FALSE);

            final AuthConfig authConfig = buildKeycloakConfig();
            authFlow = new LoginManager(this, authConfig, new ServiceConfig(AuthDefaults.PREFERRED_BROWSER, AuthDefaults.FALLBACK_BROWSER, BrowserFilter.getInstance()), null, authStore);

            authFlow.startLogout();
        }
    }

    @OnLongClick(R.id.generate_token_layout)
    @Optional
    protected boolean onGenerateTokenLayoutLongClick() {
        // This copies the code the store reports now, which can differ from the text on screen if
        // the code changed since the last refresh.
        copyToClipboard(this, connector.getEmail(), getOtpCode());
        showSnackbarResWithDuration(R.string.toast_token_copied_to_clipboard, Snackbar.LENGTH_SHORT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While getFragments() returns a non-empty list, any menu item acts as back instead of its
        // own action.
        if (!getSupportFragmentManager().getFragments().isEmpty()) {
            onBackPressed();
            return true;
        }

        // The settings item opens settings and still reaches the super call below. Only the home
        // item ends the screen.
        switch (item.getItemId()) {
            case R.id.menu_main_settings:
                openSettings();
                break;
            default:
                break;
        }

        // The home item returns the current account index under selectedAccountKey with RESULT_OK
        // before finishing.
        if (item.getItemId() == android.R.id.home) {
            Intent result = new Intent();
            result.putExtra(selectedAccountKey, selectedAccountIndex);
            setResult(Activity.RESULT_OK, result);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        connector = createConnector();
        // Cancelling here stops ticks and restarts while the screen is not in front. onResume
        // starts a new timer.
        cancelTimer();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        new ToolbarStyler().tintMenuIcons(this, menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        new WindowStyleHelper().applyActivityStyle(this);

        connector = new AccountStore(this);
        // Any timer still running is cancelled before deciding whether to start one, so a resume
        // never leaves an older timer also driving the views.
        cancelTimer();

        // If the probe in onCreate failed, the code and the countdown are left as they are and the
        // activation alert stays up.
        if (!connectorAvailable) {
            return;
        }

        startCountdown(false);
        updateSyncTimeText();
        updateUserEmail();
    }

    @OnClick(R.id.token_settings_btn)
    void onSettingsClick() {
        openSettings();
    }

    @OnClick(R.id.change_user_btn)
    void onUserChangeClick() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every callback dismisses the selector. Picking an account stores the choice in
        // AccountStore, refreshes the email and restarts the countdown with true, because the old
        // timer is still running. Adding or removing an account both open the authentication data
        // screen.
        accountSelectorFragment = AccoutSelectorFragment.newInstance(new AccoutSelectorFragment.AccountSelectionListener() {
            @Override
            public void onAccountSelected(int userIndex) {
                AccountStore.setSelectedAccount(userIndex);
                selectedAccountIndex = userIndex;
                updateUserEmail();
                startCountdown(true);
                dismissAccountSelector();
            }

            @Override
            public void onNewAccountRequested() {
                dismissAccountSelector();
                openAuthenticationData();
            }

            @Override
            public void onCancelled() {
                dismissAccountSelector();
            }

            @Override
            public void onRemoveRequested() {
                dismissAccountSelector();
                openAuthenticationData();
            }
        }, true);
        // The fragment is added under a tag with no container view. While it is present,
        // onOptionsItemSelected treats any menu item as back.
        transaction.add(accountSelectorFragment, "AccoutSelectorFragment");
        transaction.commit();
    }

    private void dismissAccountSelector() {
        if (accountSelectorFragment != null) {
            accountSelectorFragment.dismiss();
            // Clearing the reference makes later calls do nothing.
            accountSelectorFragment = null;
        }
    }

    private AccountStore createConnector() {
        return new AccountStore(getApplicationContext());
    }

    private int getTokenPeriod() {
        return (int) connector.getPeriod();
    }

    @OnClick(R.id.time_sync_tv)
    protected void timeSyncClick()
    {
        // An exception from getTimeDifference is shown with its message and ends the handler.
        // Otherwise the difference is shown followed by "s.", for example 2s. for a value of 2.
        long timeDiff = 0;

        try
        {
            timeDiff = connector.getTimeDifference();
        }
        catch(Exception e)
        {
            showSnackbarText(getString(R.string.token_synchronization_error_msg) + " " + e.getMessage(), 3500);

            return;
        }

        showSnackbarText(getText(R.string.login_time_diffrence_annoucment) + " " + timeDiff + "s.", 3500);
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, TokenActivity.class);
        // CLEAR_TOP removes the activities above an existing TokenActivity in the task. No
        // back-arrow extra is set, so the back button is hidden.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    public static Intent createIntentWithBackArrow(Context context, final boolean showBackArrow) {
        Intent intent = new Intent(context, TokenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SHOW_BACK_ARROW", showBackArrow);

        return intent;
    }

    private Properties loadKeycloakProperties() {
        final Properties props = new Properties();
        try {
            // The file is read from the app assets on each call. An IOException is rethrown
            // unchecked, so a missing file makes the logout path in onCreate fail.
            props.load(getAssets().open("keycloak.properties"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return props;
    }
}
