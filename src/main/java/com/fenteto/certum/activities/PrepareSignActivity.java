/*
 * Runs the signing wizard for a list of files, starting from the file names and an optional
 * certificate in the launching intent. The pager pages are: certificate choice only when no
 * certificate was passed, reason and location only when settings ask for them, then summary and
 * progress. Page changes set the toolbar title, the up arrow and the forward sign item. Picks from
 * the certificate page are stored in selectedCertificate, which the base class reads when signing
 * starts. While resumed, the activity listens for local SIGN_SERVICE_SIGN broadcasts and turns
 * their RESULT code into finishing, an alert or a toast.
 */
package com.fenteto.certum.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.fragments.BaseFragment;
import com.fenteto.certum.fragments.CardFragment;
import com.fenteto.certum.fragments.SignatureOptionBrowseFragment;
import com.fenteto.certum.fragments.SignaturesCardSelectedFragment;
import com.fenteto.certum.fragments.OptionFragment;
import com.fenteto.certum.fragments.SummaryFragment;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.WindowStyleHelper;

import app.adapter.FragmentMapPagerAdapter;
import app.adapter.PageChangeListener;

import app.db.SettingsRepository;

import app.model.UserSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.NotificationIds;

import rx.Subscription;

/**
 * Supplies the hooks PrepareSignBaseActivity needs: the files and certificate to sign with, the
 * pager adapter and the page listener.
 */
public class PrepareSignActivity extends PrepareSignBaseActivity {

    /**
     * Extra keys shared by createIntent and readIntentExtras; both sides must use the same
     * strings.
     */
    private static final String ARG_FILENAMES = "FILENAMES";
    private static final String ARG_CERTIFICATE = "KEY_CERTIFICATE";
    /**
     * Drawn from NotificationIds when the class loads, so the value depends on the order of nextId
     * calls; handleSignResult passes it to setResult when the flow ends.
     */
    public static final int signResultCode = NotificationIds.nextId();
    public static final int signRequestCode = NotificationIds.nextId();

    private List<String> fileNames;
    /**
     * Set by setupInitialTitle when the intent carried no certificate.
     */
    private boolean needsCertificateSelection;
    /**
     * Starts as the preselected or default certificate and is replaced by each pick on the
     * certificate page; it stays null if neither exists.
     */
    private CertificateInfo selectedCertificate;
    private CertificateInfo preselectedCertificate;
    private MenuItem signMenuItem;
    /**
     * Remembers the wanted visibility so onPrepareOptionsMenu can reapply it, because signMenuItem
     * is null until the menu is inflated.
     */
    private boolean signMenuShown;
    private BroadcastReceiver signResultReceiver;
    private Subscription selectionSubscription;
    /**
     * Built in createPagerAdapter, which runs inside super.onCreate, so it is set before
     * subscribeToCertificateFragment runs.
     */
    private SignaturesCardSelectedFragment certificateFragment;
    private boolean reasonRequired;
    private boolean localizationRequired;


    /**
     * Injects this subclass's fields before super.onCreate, which injects the base class fields
     * separately.
     */
    private void injectDependencies() {
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
    }

    private MenuItem.OnMenuItemClickListener createMenuItemClickListener() {
        return item -> onSignMenuClicked(item);
    }


    /**
     * CLEAR_TOP makes an existing instance in the task come forward with the activities above it
     * removed; a null certificate makes the flow open on the certificate page.
     */
    public static Intent createIntent(Context context, ArrayList<String> fileNames, CertificateInfo certificate) {
        Intent intent = new Intent(context, PrepareSignActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putStringArrayListExtra(ARG_FILENAMES, fileNames);
        intent.putExtra(ARG_CERTIFICATE, certificate);
        return intent;
    }

    /**
     * Matches the certificate's label against each session card number and returns the first
     * match, or null when no card matches.
     */
    private SmartCard findCard(CertificateInfo certificate) {
        String cardId = certificate.getLabel();
        for (SmartCard card : getSessionManager().getCards()) {
            if (card.getNumber().equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    // 0 and 1 end the flow, 2 means another signing is running, 3 means signing has started
    private void handleSignResult(Intent intent) {
        // Progress is hidden for every result code, including unknown ones, which do nothing else.
        hideProgress();
        // A broadcast without RESULT reads as 0 and so ends the flow.
        int result = intent.getIntExtra("RESULT", 0);
        if (result == 0 || result == 1) {
            setResult(signResultCode, intent);
            finish();
        } else if (result == 2) {
            showAlert(R.string.alert_message_signing_already_in_progress);
        } else if (result == 3) {
            showToast(R.string.toast_signing_started, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Created once in onCreate, but registered only between onResume and onPause, so results sent
     * while the activity is paused are not handled here.
     */
    private void createSignResultReceiver() {
        signResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PrepareSignActivity.this.handleSignResult(intent);
            }
        };
    }

    /**
     * Keeps the item so setSignMenuVisible can toggle it later.
     */
    private void setupSignMenuItem(Menu menu) {
        signMenuItem = menu.findItem(R.id.menu_sign_forward);
        signMenuItem.setOnMenuItemClickListener(createMenuItemClickListener());
    }

    /**
     * A confirm moves straight to the next page, while a plain selection only records the
     * certificate and shows the sign item so the user advances through the menu.
     */
    private void subscribeToCertificateFragment() {
        selectionSubscription = certificateFragment.subscribeConfirm(
                certificate -> onCertificateConfirmed(certificate));
        selectionSubscription = certificateFragment.subscribeSelection(
                certificate -> onCertificateSelected(certificate));
    }

    private boolean onSignMenuClicked(MenuItem item) {
        // If selectedCertificate is null or no loaded card matches its card id, findCard returns
        // null and that null goes to isCardLocked.
        if (CardFragment.isCardLocked(findCard(selectedCertificate))) {
            showAlert(R.string.alert_message_blocked_certificate);
            return true;
        }
        // When the card is usable, the item acts as a forward button from whichever page shows it.
        showNextPage();
        return true;
    }

    private void onCertificateConfirmed(CertificateInfo certificate) {
        selectedCertificate = certificate;
        showNextPage();
    }

    private void onCertificateSelected(CertificateInfo certificate) {
        selectedCertificate = certificate;
        setSignMenuVisible(true);
    }

    /**
     * Sets the title for the first page, following the adapter's page order: certificate page if
     * none was preselected, else reason, else location, else summary. For example, with a
     * certificate passed in, alwaysAskReason false and alwaysAskLocalization true, the title is
     * the localization one. Paging is locked so moves happen only through showNextPage and
     * navigateBack.
     */
    private void setupInitialTitle() {
        setPagingEnabled(false);
        // Null settings are treated as asking for neither reason nor location.
        UserSettings settings = new SettingsRepository().findByHash(getSessionManager().getIdentity().hashCode());
        if (preselectedCertificate == null) {
            getSupportActionBar().setTitle(R.string.title_select_certificate);
            needsCertificateSelection = true;
            return;
        }
        boolean askForReason = false;
        boolean askForLocation = false;
        if (settings != null) {
            askForReason = settings.isAlwaysAskReason();
            askForLocation = settings.isAlwaysAskLocalization();
        }
        if (askForReason) {
            getSupportActionBar().setTitle(R.string.title_fragment_settings_reason);
            reasonRequired = true;
            return;
        }
        if (askForLocation) {
            getSupportActionBar().setTitle(R.string.title_fragment_settings_localization);
            localizationRequired = true;
            return;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_sign);
    }

    /**
     * Runs before super.onCreate, because the base onCreate calls getFileNames to build tasks and
     * createPagerAdapter reads preselectedCertificate.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        CertificateInfo certificate = intent.getParcelableExtra(ARG_CERTIFICATE);
        if (certificate != null) {
            Log.d("PrepareSignActivity", "There is only one usable certificate");
        }
        preselectedCertificate = certificate;
        ArrayList<String> names = intent.getStringArrayListExtra(ARG_FILENAMES);
        if (names == null) {
            // Without a file list the activity cannot build any task, so creation fails here.
            throw new RuntimeException("FILENAMES key is required to start this activity");
        }
        fileNames = names;
    }

    private void unsubscribeSelection() {
        if (!selectionSubscription.isUnsubscribed()) {
            selectionSubscription.unsubscribe();
        }
    }

    @Override
    protected CertificateInfo getSelectedCertificate() {
        return selectedCertificate;
    }

    @Override
    protected List<String> getFileNames() {
        return fileNames;
    }

    /**
     * Records the state even before inflation; onPrepareOptionsMenu applies it once the item
     * exists.
     */
    protected void setSignMenuVisible(boolean visible) {
        signMenuShown = visible;
        MenuItem item = signMenuItem;
        if (item != null) {
            if (visible) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        injectDependencies();
        readIntentExtras();
        super.onCreate(bundle);
        subscribeToCertificateFragment();
        setupInitialTitle();
        CertificateInfo certificate = preselectedCertificate;
        if (certificate == null) {
            // With nothing passed in, the user's stored default certificate is used, matched by
            // hash across all session cards; it may be null.
            selectedCertificate = findDefaultCertificate();
        } else {
            selectedCertificate = certificate;
        }
        // Created after super.onCreate; onResume registers it and always runs after onCreate.
        createSignResultReceiver();
    }

    @Override
    protected void onDestroy() {
        unsubscribeSelection();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signResultReceiver);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        // The menu is inflated once, and the sign item starts hidden until a selection makes it
        // visible; a later prepare keeps the last visibility.
        if (menu.findItem(R.id.menu_sign_forward) == null) {
            getMenuInflater().inflate(R.menu.menu_sign, menu);
            setupSignMenuItem(menu);
        }
        setSignMenuVisible(signMenuShown);
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(signResultReceiver,
                new IntentFilter("SIGN_SERVICE_SIGN"));
        verifySession();
        new WindowStyleHelper().applyActivityStyle(this);
    }

    @Override
    protected ViewPager.OnPageChangeListener createPageChangeListener(Map<Integer, BaseFragment> fragments) {
        PageChangeListener listener = new PageChangeListener(fragments) {
            @Override
            public void onFragmentSelected(BaseFragment fragment) {
                // The certificate page always shows the sign item, so an already chosen
                // certificate can be confirmed through the menu.
                if (fragment instanceof SignaturesCardSelectedFragment) {
                    PrepareSignActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    PrepareSignActivity.this.getSupportActionBar().setTitle(R.string.title_select_certificate);
                    PrepareSignActivity.this.setSignMenuVisible(true);
                    return;
                }
                if (fragment instanceof SignatureOptionBrowseFragment) {
                    SignatureOptionBrowseFragment optionFragment = (SignatureOptionBrowseFragment) fragment;
                    int optionType = optionFragment.getMode();
                    // 100 is the mode createReasonFragment passes and 101 the mode for the
                    // location fragment; the sign item appears only once the fragment reports a
                    // change made during signing.
                    if (optionType == 100) {
                        PrepareSignActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        boolean optionSelected = optionFragment.isChangedInSigning();
                        PrepareSignActivity.this.setSignMenuVisible(optionSelected);
                        PrepareSignActivity.this.getSupportActionBar().setTitle(R.string.title_fragment_settings_reason);
                        return;
                    }
                    if (optionType == 101) {
                        PrepareSignActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        boolean optionSelected = optionFragment.isChangedInSigning();
                        PrepareSignActivity.this.setSignMenuVisible(optionSelected);
                        PrepareSignActivity.this.getSupportActionBar()
                                .setTitle(R.string.title_fragment_settings_localization);
                        return;
                    }
                }
                if (fragment instanceof SummaryFragment) {
                    PrepareSignActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    PrepareSignActivity.this.setSignMenuVisible(false);
                    PrepareSignActivity.this.getSupportActionBar().setTitle(R.string.title_sign);
                }
                // The progress page hides the up arrow and the sign item, so the user cannot step
                // back from it through the toolbar.
                if (fragment instanceof OptionFragment) {
                    PrepareSignActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    PrepareSignActivity.this.setSignMenuVisible(false);
                    PrepareSignActivity.this.getSupportActionBar().setTitle(R.string.toast_signing_in_progress);
                }
            }
        };
        // Applies the first page's state at once, since the listener is added after the pager
        // already shows page 0.
        listener.onPageSelected(0);
        return listener;
    }

    @Override
    protected FragmentMapPagerAdapter createPagerAdapter() {
        // Cards are sorted and the default certificate's hash is preselected, or 0 when there is
        // no default.
        certificateFragment = SignaturesCardSelectedFragment.newInstance(
                CardFragment.sortCards(getSessionManager().getCards()), getDefaultCertificateHash());
        SignatureOptionBrowseFragment reasonFragment = createReasonFragment();
        SignatureOptionBrowseFragment locationFragment = createLocationFragment();
        SummaryFragment summaryFragment = createSummaryFragment();
        OptionFragment progressFragment = createProgressFragment();
        FragmentMapPagerAdapter.Builder builder = new FragmentMapPagerAdapter.Builder();
        // The certificate page is only needed when no certificate was passed in
        if (preselectedCertificate == null) {
            builder.withSignatures(certificateFragment);
        }
        if (reasonFragment != null) {
            builder.withBrowse(reasonFragment);
        }
        if (locationFragment != null) {
            builder.withSingleChoice(locationFragment);
        }
        // Summary and progress are always the last two pages; startSigning's showNextPage moves
        // from summary to progress.
        builder.withSummary(summaryFragment);
        builder.withOption(progressFragment);
        return builder.build(getSupportFragmentManager());
    }

}
