/*
 * Builds a two-tab pager whose adapter receives the URI of a file opened from another app, if
 * there is one. Two receivers are registered in onCreate and unregistered in onDestroy. One
 * switches to the signed tab, and the other forwards a new push token to the device service. The
 * options menu leads to cards, settings, the monthly audit report or logout. The report flow
 * chains a month dialog, a properties file from the assets, an API call, a PDF written to the
 * cache and a preview screen. The receivers are field instances, so the same objects are
 * registered and unregistered.
 */
package com.fenteto.certum.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.dialogs.ReportGenerationDialog;
import com.fenteto.certum.simplysign.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

import api.CertificateApiClient;
import network.ApiClient;
import network.ResultCallback;
import app.adapter.FilesPagerAdapter;
import app.device.DeviceUpdateClient;
import app.storage.FileStore;
import storage.ActivationContext;

/**
 * The documents screen: two tabs, the files to sign and the signed files. A PDF opened from
 * another app (the "incoming_file_uri" extra the login screen passes on) goes to the first tab,
 * which copies it into the app's folder.
 */
public class MainActivity extends BaseSessionActivity {

    /**
     * The value is a URI in string form, and getIncomingUri parses it.
     */
    public static final String EXTRA_INCOMING_FILE_URI = "incoming_file_uri";

    @Inject
    protected ActivationContext activationContext;

    @Inject
    protected CertificateApiClient documentStore;

    @Inject
    @Named("PRIVATE_FILE_MANAGER")
    protected FileStore privateFileManager;

    private ViewPager pager;

    /**
     * With CLEAR_TOP, an existing MainActivity in the task is reused and the screens above it are
     * closed, so login or other screens do not stay beneath the main screen.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.main_toolbar));

        pager = findViewById(R.id.main_pager);
        // The adapter is built once with the incoming URI, so an intent that reaches an existing
        // instance does not pass a new file here.
        pager.setAdapter(new FilesPagerAdapter(getSupportFragmentManager(), getIncomingUri(getIntent())));
        TabLayout tabs = findViewById(R.id.main_tabs);
        tabs.setupWithViewPager(pager);
        // Tabs 0 and 1 exist only after setupWithViewPager has copied the adapter's pages.
        // navigateTo relies on the same order.
        tabs.getTabAt(0).setText(R.string.tab_files_to_sign);
        tabs.getTabAt(1).setText(R.string.tab_files_signed);
        // The push-token receiver listens on the in-process local broadcast bus, not on the system
        // one.
        LocalBroadcastManager.getInstance(this).registerReceiver(firebaseTokenReceiver,
                new IntentFilter("firebase_start"));
        // RECEIVER_NOT_EXPORTED limits the ACTION_MAIN receiver to broadcasts from this app.
        registerReceiver(uploadFilesReceiver, new IntentFilter(Intent.ACTION_MAIN), Context.RECEIVER_NOT_EXPORTED);
    }

    /** The report sheet's "send" shows the signed files, from where they are sent. */
    private final BroadcastReceiver uploadFilesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an ACTION_MAIN broadcast whose UPLOAD_FILES extra is true switches tabs; any
            // other is ignored.
            if (intent.getBooleanExtra("UPLOAD_FILES", false)) {
                navigateTo(1);
            }
        }
    };

    /**
     * Asks the audit service for the report of the month picked, and opens the PDF it returns.
     */
    private void generateMonthlyReport() {
        new ReportGenerationDialog(this, new ReportGenerationDialog.ReportDateListener() {
            @Override
            public void onDialogCancelled() {
            }

            @Override
            public void onReportDateConfirmed(Date date) {
                // The fixed locale keeps the four-digit year, dash and two-digit month independent
                // of the device's locale. The result is both the request parameter and part of the
                // file name.
                String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(date);
                Properties properties = new Properties();
                try {
                    // Connection settings come from audit.properties in the assets. A missing or
                    // unreadable file ends as an unchecked exception before the loading indicator
                    // is shown.
                    properties.load(getAssets().open("audit.properties"));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                setLoadingShown(true);
                // The request carries the session's current token, the month string and null as
                // its third argument.
                new ApiClient(properties).submitAuditReport(getAppSession().getAuthToken(), month, null, new ResultCallback() {
                    @Override
                    public void onSuccess(byte[] pdf) {
                        setLoadingShown(false);
                        // The name depends only on the month, so a second report for the same
                        // month replaces the first in the cache directory.
                        File file = new File(getCacheDir(), "audit_report_" + month + ".pdf");
                        try {
                            // Files.write creates the file or truncates an existing one before
                            // writing the bytes.
                            Files.write(file.toPath(), pdf);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        startActivity(DocumentPreviewActivity.createIntent(MainActivity.this, file.getPath()));
                    }

                    @Override
                    public void onFailure() {
                        // The loading indicator is hidden on both outcomes, so it never stays
                        // after a reply.
                        setLoadingShown(false);
                        showErrorMessageRes(R.string.report_generation_failed);
                    }
                });
            }
        }).show();
    }

    /**
     * A new push token (sent by MyFirebaseMessagingService once a user exists) is registered for
     * this device with the device service, under the signed-in user's token.
     */
    private final BroadcastReceiver firebaseTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Properties properties = new Properties();
            try {
                // The properties file's name comes from a string resource, not from a fixed asset
                // name as with the report.
                properties.load(getAssets().open(getString(R.string.properties_file)));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // ANDROID_ID identifies the device to the service, alongside the "token" extra of the
            // broadcast.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            new DeviceUpdateClient(properties).update(getAppSession().getAuthToken(), intent.getStringExtra("token"), deviceId);
        }
    };

    @Override
    protected void onDestroy() {
        // Both receivers are removed before super.onDestroy. Removing them releases the references
        // to this activity that registration created.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(firebaseTokenReceiver);
        unregisterReceiver(uploadFilesReceiver);
        super.onDestroy();
    }


    /**
     * The file another app asked to open, or null.
     */
    private static Uri getIncomingUri(Intent intent) {
        String uri = intent.getStringExtra(EXTRA_INCOMING_FILE_URI);
        // A missing extra gives null, and the adapter then opens without an incoming file.
        return uri != null ? Uri.parse(uri) : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The menu opens the user's cards and certificates or the settings, or logs out.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true. The logout item calls logout from the base class, and
        // unhandled items fall through to the default.
        if (item.getItemId() == R.id.menu_main_cards) {
            startActivity(CardActivity.createLaunchIntent(this));
            return true;
        }
        if (item.getItemId() == R.id.menu_main_settings) {
            startActivity(SettingsActivity.createIntent(this));
            return true;
        }
        if (item.getItemId() == R.id.menu_main_report) {
            generateMonthlyReport();
            return true;
        }
        if (item.getItemId() == R.id.menu_item_logout) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the tab at position: 0 the files to sign, 1 the signed files.
     */
    public void navigateTo(int position) {
        // Position 1 is the signed-files tab, as the upload receiver uses it.
        pager.setCurrentItem(position);
    }
}
