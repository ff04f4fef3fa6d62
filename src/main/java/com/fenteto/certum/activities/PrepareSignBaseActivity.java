/*
 * Shared core of the sign-preparation wizard. In onCreate it loads the user's settings, reads the
 * two template ids from the SFS properties and builds one signing task per file name from the
 * subclass. It then sets up the locked pager from the subclass's adapter and listener and copies
 * every file with the injected copier. Tasks live in signTasks keyed by file name; setReason and
 * setLocation overwrite the server info of every task. The summary page's PIN subscription passes
 * the auth code to startSigning, which sends all tasks, together with the session identity,
 * selected certificate and token, to SignService.
 */
package com.fenteto.certum.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.fragments.BaseFragment;
import com.fenteto.certum.fragments.SignatureOptionBrowseFragment;
import com.fenteto.certum.fragments.OptionFragment;
import com.fenteto.certum.fragments.SummaryFragment;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.network.sfs.ServerInfo;
import com.fenteto.certum.network.sfs.SignRequestData;
import com.fenteto.certum.network.sfs.SignatureRect;
import com.fenteto.certum.network.sfs.models.FontFamily;
import com.fenteto.certum.network.sfs.models.TextFont;
import com.fenteto.certum.network.sfs.models.SignatureTemplate;
import com.fenteto.certum.network.sfs.models.TemplatePosition;
import com.fenteto.certum.services.SignService;
import com.fenteto.certum.services.DeviceCredentials;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;
import com.fenteto.certum.views.LockableViewPager;

import app.adapter.FragmentMapPagerAdapter;

import app.db.AdditionalTextFactory;
import app.db.DocumentRecord;
import app.db.ImageAnchorFinder;
import app.db.LocalizationProvider;
import app.db.SettingsRepository;

import app.model.SignatureProfile;
import app.model.Signature;
import app.model.CertificateProfile;
import app.model.StampProfile;
import app.model.UserSettings;

import files.FileLookup;

import util.NotificationIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import app.serialization.Serializer;

import app.storage.FileCopier;

import store.FormatServiceStore;
import store.SerializedFormatStore;

/**
 * Base flow: builds one signing task (DeviceCredentials) per file from stored settings, copies the files, and starts
 * SignService once the user confirms.
 */
public abstract class PrepareSignBaseActivity extends BaseActivity {
    /**
     * Drawn from NotificationIds when the class loads.
     */
    public static final int prepareSignCode = NotificationIds.nextId();
    @Inject
    protected FormatServiceStore storage;
    @Inject
    protected SerializedFormatStore signatureConfigStore;
    /**
     * Keyed by file name, so a name repeated in the list leaves one task; HashMap order, not the
     * list order, decides the order in which tasks are sent to SignService.
     */
    private Map<String, DeviceCredentials> signTasks;
    /**
     * Both ids come from loadTemplateIds and are null when the property key is absent.
     */
    private String besTemplateId;
    private String timestampTemplateId;
    private Subscription summarySubscription;
    /**
     * Loaded once in onCreate before any method here reads it.
     */
    private UserSettings userSettings;
    private LocalizationProvider reasonDao;
    private ImageAnchorFinder locationDao;
    private AdditionalTextFactory descriptionDao;
    @BindView(R.id.pre_sign_toolbar)
    protected Toolbar mPreSignToolbar;
    @BindView(R.id.sign_view_pager)
    protected LockableViewPager mSignViewPager;
    @Inject
    @Named("PUBLIC_TO_PRIVATE_TRANSPORTER")
    protected FileCopier fileTransporter;
    @Inject
    @Named("PROPERTIES_SFS")
    protected Properties sfsProperties;
    @Inject
    @Named("SERIALIZER_JSON")
    protected Serializer serializer;

    private void injectDependencies() {
        ((CloudSignApp) getApplication()).getAppComponent().inject(this);
    }

    // Maps the signature type to the name of its visual template
    private String getTemplateLabel(int signatureType) {
        String label = "etykieta-1";
        if (signatureType != 0) {
            if (signatureType == 1) {
                label = "etykieta-6";
            } else if (signatureType == 2) {
                label = "etykieta-2";
            } else if (signatureType == 3) {
                label = "etykieta-5";
            } else if (signatureType == 4) {
                label = "faksymile";
            }
        }
        return label;
    }

    // Timestamped signatures use the PAdES-T template, the others the PAdES-BES one
    private String getTemplateId() {
        if (userSettings.isUseTrustedTimestamp()) {
            return timestampTemplateId;
        }
        return besTemplateId;
    }

    /**
     * Throws NullPointerException with this message for a null record; it is called only when date
     * visualization is on.
     */
    private String getSignDate(Signature fileSettings) {
        Objects.requireNonNull(fileSettings, "File at this point can't be null");
        return fileSettings.getVisualizationDateText();
    }

    /**
     * Must run before prepareSignTasks, which calls getTemplateId.
     */
    private void loadTemplateIds() {
        besTemplateId = sfsProperties.getProperty("pades_v2.template.bes.id");
        timestampTemplateId = sfsProperties.getProperty("pades_v2.template.t.id");
    }

    /**
     * The offscreen limit equals the page count, so every page's fragment stays alive along with
     * its state and subscriptions.
     */
    private void setupViewPager() {
        FragmentMapPagerAdapter adapter = createPagerAdapter();
        mSignViewPager.setAdapter(adapter);
        Map<Integer, BaseFragment> fragments = adapter.getFragments();
        mSignViewPager.setOffscreenPageLimit(fragments.size());
        mSignViewPager.addOnPageChangeListener(createPageChangeListener(fragments));
    }

    /**
     * All tasks go to SignService in one intent; the result is set to 0 and the pager moves on to
     * the progress page, while the activity waits for the service's broadcast.
     */
    private void startSigning(String authCode) {
        ArrayList<DeviceCredentials> tasks = new ArrayList<>();
        tasks.addAll(signTasks.values());
        Identity user = getSessionManager().getIdentity();
        CertificateInfo certificate = getSelectedCertificate();
        AuthToken authToken = getSessionManager().getAuthToken();
        startService(SignService.createIntent(getApplicationContext(), tasks,
                new SignRequestData(user, certificate, authCode, authToken)));
        setResult(0);
        showNextPage();
    }

    private Observable<CertificateInfo> createCertificateSource() {
        // Used through Observable.defer, so the certificate is read when the summary subscribes
        // rather than when the fragment is built, which picks up later selections.
        return Observable.just(getSelectedCertificate());
    }

    /**
     * Up from the first page finishes the activity; from any other page it moves back one page
     * with animation.
     */
    private void navigateBack() {
        int currentItem = this.mSignViewPager.getCurrentItem();
        if (currentItem == 0) {
            finish();
        }
        currentItem--;
        this.mSignViewPager.setCurrentItem(currentItem, true);
    }

    /**
     * The file's own position and size replace all five values taken from the template.
     */
    private void applyFilePosition(SignatureRect position, Signature fileSettings) {
        int x = fileSettings.getPosX();
        int y = fileSettings.getPosY();
        int width = fileSettings.getSignatureWidth();
        int height = fileSettings.getSignatureHeight();
        int page = fileSettings.getPageNumber();
        position.setX(x);
        position.setY(y);
        position.setPage(page);
        position.setWidth(width);
        position.setHeight(height);
        Log.d("PrepareSignBaseActivity",
                "Signature placed at page: " + position.getPage() + ", at position: " + position.getX() + "x"
                + position.getY() + ". Signature size: " + position.getWidth() + "x" + position.getHeight());
    }

    /**
     * Copies each task's file in turn; the first IOException stops the loop and is rethrown
     * unchecked, which fails onCreate.
     */
    private void transferFiles() {
        try {
            for (String fileName : signTasks.keySet()) {
                fileTransporter.copyAndVerify(fileName);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reason and location are the names of the user's default entries, or null; the date is set
     * only when visualizing with date, and the timestamp flag comes from settings.
     */
    private ServerInfo createSignatureDetails(Signature fileSettings) {
        StampProfile reason = reasonDao.findDefault(userSettings);
        String reasonText = reason != null ? reason.getName() : null;
        CertificateProfile location = locationDao.findDefault(userSettings);
        String locationText = location != null ? location.getName() : null;
        boolean timestamp = userSettings.isUseTrustedTimestamp();
        String date = userSettings.isVisualizeWithDate() ? getSignDate(fileSettings) : null;
        return new ServerInfo(reasonText, null, locationText, date, timestamp);
    }

    private Action1<String> createSignAction() {
        return authCode -> startSigning(authCode);
    }

    /**
     * Reuses an existing map, so each task is replaced by file name; a template id missing from
     * the store falls back to an empty SignatureTemplate.
     */
    private void prepareSignTasks(List<String> fileNames) {
        if (signTasks == null) {
            signTasks = new HashMap<>();
        }
        SignatureTemplate template = signatureConfigStore.findById(getTemplateId());
        if (template == null) {
            template = new SignatureTemplate();
        }
        DocumentRecord fileSettingsDao = new DocumentRecord();
        UserSettings settings = new SettingsRepository().findByHash(getSessionManager().getIdentity().hashCode());
        if (settings == null) {
            throw new RuntimeException("Wrong user reference");
        }
        // Only records returned by findNotSelfSigned for these settings can match; a file name
        // without a record throws at requireNonNull.
        ArrayList<Signature> fileSettingsList = fileSettingsDao.findNotSelfSigned(settings);
        for (String fileName : fileNames) {
            Signature fileSettings = FileLookup.findByFileName(fileSettingsList, fileName);
            Objects.requireNonNull(fileSettings);
            String description = null;
            SignatureRect position = null;
            // Visible signatures start from the template rectangle and take the file's own values;
            // others get page 1 with a zero rectangle.
            if (fileSettings.isVisualized()) {
                position = createTemplatePosition(template);
                applyFilePosition(position, fileSettings);
            }
            if (position == null) {
                position = new SignatureRect(1, 0, 0, 0, 0);
            }
            ServerInfo details = createSignatureDetails(fileSettings);
            int signatureType = fileSettings.getSignatureType();
            String label = getTemplateLabel(signatureType);
            // Type 4 marks a facsimile; every other type is passed as a label.
            boolean isFacsimile = signatureType == 4;
            boolean isLabel = !isFacsimile;
            // An empty format goes out when no date is shown.
            String dateFormat = details.getDate() != null ? "yyyy-MM-dd" : "";
            TextFont appearance = new TextFont();
            String fontName = fileSettings.getFontFamily();
            // An empty font name falls back to the default font; Enum.valueOf throws
            // IllegalArgumentException for a name that matches no FontFamily constant.
            if (fontName.isEmpty()) {
                fontName = FontFamily.getDefaultFont().name();
            }
            appearance.setFamily(FontFamily.valueOf(fontName));
            appearance.setSize(fileSettings.getFontSize());
            // User-wide font and colour override the per-file ones
            if (!userSettings.getFont().isEmpty()) {
                appearance.setFamily(FontFamily.valueOf(userSettings.getFont()));
            }
            if (!userSettings.getFontColor().isEmpty()) {
                // Adds a leading "#" when missing, so "FF0000" becomes "#FF0000".
                appearance.setColor(userSettings.getFontColor().startsWith("#")
                        ? userSettings.getFontColor() : "#" + userSettings.getFontColor());
            }
            SignatureProfile descriptionEntry = descriptionDao.findDefault(userSettings);
            if (descriptionEntry != null) {
                description = descriptionEntry.getName();
            }
            // With the predefined-description flag on, a fixed string replaces the user's default
            // description.
            String extraDescription = userSettings.isPredefinedDescription()
                    ? getString(R.string.application_options_extra_description_signed_electronically) : description;
            signTasks.put(fileName, new DeviceCredentials(fileName, getTemplateId(), position, details, label, isLabel,
                    isFacsimile, dateFormat, appearance, userSettings.isDisplayTextOnly(), extraDescription));
        }
    }

    /**
     * The template rectangle is read as x, y, width, height at indexes 0 to 3.
     */
    private SignatureRect createTemplatePosition(SignatureTemplate template) {
        SignatureRect position = new SignatureRect(1, 0, 0, 0, 0);
        TemplatePosition templatePosition = template.getPosition();
        position.setPage(templatePosition.getPage());
        position.setX(templatePosition.getRectangle()[0]);
        position.setY(templatePosition.getRectangle()[1]);
        position.setWidth(templatePosition.getRectangle()[2]);
        position.setHeight(templatePosition.getRectangle()[3]);
        return position;
    }

    private void unsubscribeSummary() {
        if (!summarySubscription.isUnsubscribed()) {
            summarySubscription.unsubscribe();
        }
    }

    /**
     * Compares the stored int with each certificate's hashCode across all session cards and
     * returns the first match, or null.
     */
    public CertificateInfo findDefaultCertificate() {
        int certificateHash = userSettings.getDefaultCertificate();
        for (SmartCard card : getSessionManager().getCards()) {
            for (CertificateInfo certificate : card.getCertificates()) {
                if (certificateHash == certificate.hashCode()) {
                    return certificate;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 when there is no default certificate.
     */
    public int getDefaultCertificateHash() {
        CertificateInfo certificate = findDefaultCertificate();
        if (certificate != null) {
            return certificate.hashCode();
        }
        return 0;
    }

    protected void setPagingEnabled(boolean enabled) {
        mSignViewPager.setPagingEnabled(enabled);
    }

    /**
     * The "always ask" and "not specified" labels leave every task unchanged; any other value
     * replaces the location on all tasks.
     */
    public void setLocation(String location) {
        if (location.equals(getString(R.string.text_settings_localization_value_always_ask))) {
            return;
        }
        if (location.equals(getString(R.string.text_settings_value_localization_not_specified))) {
            return;
        }
        for (Map.Entry<String, DeviceCredentials> entry : signTasks.entrySet()) {
            entry.getValue().getServerInfo().setLocation(location);
        }
    }

    /**
     * Same rule as setLocation, applied to the reason.
     */
    public void setReason(String reason) {
        if (reason.equals(getString(R.string.text_settings_reason_value_always_ask))) {
            return;
        }
        if (reason.equals(getString(R.string.text_settings_value_reason_not_specified))) {
            return;
        }
        for (Map.Entry<String, DeviceCredentials> entry : signTasks.entrySet()) {
            entry.getValue().getServerInfo().setReason(reason);
        }
    }

    public void showNextPage() {
        int currentItem = mSignViewPager.getCurrentItem();
        mSignViewPager.setCurrentItem(currentItem + 1, true);
    }

    @Override
    public void onBackPressed() {
        // Set before super so result 1 is what the caller receives on back.
        setResult(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectDependencies();
        reasonDao = new LocalizationProvider();
        locationDao = new ImageAnchorFinder();
        descriptionDao = new AdditionalTextFactory();
        userSettings = new SettingsRepository().findByHash(getSessionManager().getIdentity().hashCode());
        setContentView(R.layout.activity_prepare_sign);
        ButterKnife.bind(this);
        setSupportActionBar(mPreSignToolbar);
        new ToolbarStyler().setupToolbar(this, mPreSignToolbar);
        loadTemplateIds();
        prepareSignTasks(getFileNames());
        setupViewPager();
        transferFiles();
    }

    @Override
    protected void onDestroy() {
        unsubscribeSummary();
        // Makes sure the activity is marked finishing whenever it is destroyed.
        if (!isFinishing()) {
            finish();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled here; it steps back through the pages.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        navigateBack();
        return true;
    }

    protected OptionFragment createProgressFragment() {
        return OptionFragment.newInstance();
    }

    /**
     * The location page exists only when settings always ask for it, and the reason page likewise
     * in createReasonFragment.
     */
    protected SignatureOptionBrowseFragment createLocationFragment() {
        return userSettings.isAlwaysAskLocalization() ? SignatureOptionBrowseFragment.newSigningInstance(101, true) : null;
    }

    protected SignatureOptionBrowseFragment createReasonFragment() {
        return userSettings.isAlwaysAskReason() ? SignatureOptionBrowseFragment.newSigningInstance(100, true) : null;
    }

    protected SummaryFragment createSummaryFragment() {
        SummaryFragment fragment = SummaryFragment.newInstance(Observable.defer(() -> createCertificateSource()));
        // Kept so onDestroy can unsubscribe the PIN callback.
        summarySubscription = fragment.subscribePin(createSignAction());
        return fragment;
    }

    protected abstract CertificateInfo getSelectedCertificate();

    /**
     * Called during the base onCreate, so implementations must have their data ready before
     * calling super.onCreate.
     */
    protected abstract List<String> getFileNames();

    protected abstract ViewPager.OnPageChangeListener createPageChangeListener(Map<Integer, BaseFragment> fragments);

    protected abstract FragmentMapPagerAdapter createPagerAdapter();
}
