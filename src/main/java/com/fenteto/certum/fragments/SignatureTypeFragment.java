/*
 * Lists the available signature types and saves the chosen index and a "visualize with date" flag
 * in the UserSettings record looked up by the hash of the session identity. onCreateView binds the
 * views, onViewCreated builds the adapter, and each onResume refills the list from
 * SignatureRepository. When no stamp bitmap is cached in SelectedSignature and pendingSignature is
 * null, it asks ImageService for the default image. The asynchronous callback then sets the stamp
 * bitmap or replaces the list on the UI thread. The adapter's title comes from getDefaultName, and
 * its subtitle is the current date while the checkbox is checked.
 */
package com.fenteto.certum.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.responses.ImageInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.SignatureItem;
import com.fenteto.certum.models.SignatureRepository;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.BitmapDecoder;
import com.fenteto.certum.utils.ImageCacheManager;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import cache.SelectedSignature;

import app.db.SettingsRepository;

import app.model.UserSettings;

import ui.CertificateHelper;

import util.DateFormatter;

import app.adapter.DividerDecoration;
import app.adapter.SignatureTypeAdapter;

import app.image.ImageErrorCode;
import app.image.ImageService;

public class SignatureTypeFragment extends BaseFragment implements SignatureTypeAdapter.SignatureTypeListener {

    public static final String TAG = SignatureTypeFragment.class.getSimpleName();
    /**
     * When non-null, loadItems adds it to the list instead of requesting the default image.
     * onError sets it back to null.
     */
    private SignatureItem pendingSignature = null;

    @BindView(R.id.visualize_with_date_checkbox) protected AppCompatCheckBox checkBox;
    @BindView(R.id.recycler_view_checkable) protected RecyclerView mRecyclerView;
    /**
     * Created in onViewCreated. loadItems and the image callbacks expect it to exist.
     */
    private SignatureTypeAdapter adapter;
    @BindView(R.id.visualise_sign_with_date_option) protected RelativeLayout visualizeSignWithDateWrapper;


    /**
     * Title and subtitle are read once here. The subtitle depends on the checkbox state, so that
     * state must be restored before this runs.
     */
    private SignatureTypeAdapter createAdapter() {

        String nameCertificate = getDefaultName();

        SignatureTypeAdapter adapter = new SignatureTypeAdapter(SignatureTypeFragment.this);
        adapter.setTitle(nameCertificate);
        adapter.setSubtitle(getVisualizationText());

        return adapter;
    }

    private ImageService.ImageCallback createCallback() {

        return new ImageService.ImageCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(ImageErrorCode error) {

                // When the activity is not attached, the error is only logged. Every other error
                // clears pendingSignature and shows the full list from getAllSignatureTypes.
                if (!error.equals(ImageErrorCode.NOT_ATTACHED_ACTIVITY_ERROR)) {

                    pendingSignature = null;

                    CloudSignApp app = CloudSignApp.getInstance();

                    final List<SignatureItem> signatureItems = SignatureRepository.getAllSignatureTypes(app.getAppContext());
                    final int selectedIndex = getStoredIndex();

                    try {

                        // Removes entries whose name contains the localized
                        // R.string.settings_signature_type_faksymile text. getResources and
                        // requireActivity throw IllegalStateException once the fragment is
                        // detached, and the catch below handles that.
                        for (int i = 0; i < signatureItems.size(); i++) {

                            if (signatureItems.get(i).getName().contains(getResources().getString(R.string.settings_signature_type_faksymile))) {

                                signatureItems.remove(i);
                            }
                        }

                        // UI updates are posted to the main thread with runOnUiThread.
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (error.equals(ImageErrorCode.CONNECTION_ERROR)) {

                                    showMessage(R.string.connection_error, 2000);
                                }

                                adapter.setItems(signatureItems, selectedIndex, true);
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }catch(IllegalStateException e)
                    {
                        Log.d(TAG, "wystapil blad: " + e.getMessage());
                    }
                }
                // Runs for every error code, including the not-attached case.
                Log.d(TAG, "wystapil blad: " + error.name());
            }

            @Override
            public void onImageLoaded(final ImageInfo image) {

                CloudSignApp app = CloudSignApp.getInstance();

                final List<SignatureItem> signatureItems = SignatureRepository.getAllSignatureTypes(app.getAppContext());
                final int selectedIndex = getStoredIndex();

                try {

                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (image != null) {

                                ImageCacheManager.getInstance().saveImage(image, getContext());

                                adapter.setStampBitmap(BitmapDecoder.decodeBitmap(image.getData()));

                            } else {

                                adapter.setItems(signatureItems, selectedIndex, true);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    });

                } catch (IllegalStateException e) {

                    // When the fragment is detached, requireActivity throws, and the image is
                    // still cached using the application context.
                    ImageCacheManager.getInstance().saveImage(image, app.getAppContext());
                }
            }

            @Override
            public void onImagesLoaded(List<ImageInfo> images) {

            }
        };
    }

    /**
     * Reads the ImageService settings from the ims.properties asset; a read failure is rethrown as
     * an unchecked exception. The request uses the session auth token, and its result comes back
     * through createCallback's callbacks.
     */
    private void loadSignatures() {

        Properties properties = new Properties();

        try {

            properties.load(getContext().getAssets().open("ims.properties"));

        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        AuthToken accessToken = getSession().getAuthToken();
        ImageService.ImageCallback callback = createCallback();
        ImageService imageService = new ImageService(properties);
        imageService.getDefaultImage(accessToken, callback);
    }

    /**
     * Reads the settings again on every call, so it always reflects the last saved index.
     */
    private int getStoredIndex() {

        return getSettings().getDefaultSignature();
    }

    /**
     * Returns the first certificate on any card whose hashCode equals the given value, or null if
     * none matches.
     */
    private CertificateInfo findCertificateByHash(int hashCode) {

        for (SmartCard smartCard : getSession().getCards()) {

            List<CertificateInfo> certificates = smartCard.getCertificates();

            for (CertificateInfo certificateInfo : certificates) {

                if (hashCode == certificateInfo.hashCode()) {

                    return certificateInfo;
                }
            }
        }

        return null;
    }

    /**
     * Resolves the name shown as the adapter title. With one card holding exactly one certificate,
     * it uses that certificate's common name with backslashes removed. With several cards, it uses
     * the common name of the certificate whose hash equals the stored default certificate. In
     * every other case, including no cards or one card with several certificates, it uses the
     * default string.
     */
    public String getDefaultName() {

        String certificateTitle =
                getString(R.string.settings_signature_type_default_name);

        List<SmartCard> smartCards = CertificateHelper.getCardsWithCertificates(getSession());

        // Jesli jest już zapisana karta z certyfikatem.
        if (!smartCards.isEmpty()) {

            // Jesli jest podpieta tylko jedna karta.
            if (smartCards.size() == 1) {

                List<CertificateInfo> certificatesInfo = smartCards.get(0).getCertificates();

                // Jesli jest tylko jeden certyfikat na karcie.
                if (certificatesInfo.size() == 1) {

                    certificateTitle = certificatesInfo.get(0).getCommonName();

                    if (certificateTitle.contains("\\")) {

                        certificateTitle = certificateTitle.replace("\\", "");
                    }
                }

                // Jesli jest wiecej niz jedna karta podpieta.
            } else {

                Identity identity = getSession().getIdentity();
                int identityCode = identity.hashCode();

                SettingsRepository settingsRepository = new SettingsRepository();
                UserSettings userSettings = settingsRepository.findByHash(identityCode);
                int certIdCode = userSettings.getDefaultCertificate();

                // Certyfikat certIdCode użytkownika.
                CertificateInfo certInfo = findCertificateByHash(certIdCode);

                // Jesli certyfikat nie jest nullem, to zapisujemy w nazwie jego nazwę:"CommonName" a nie ustawione na sztywno.
                if (certInfo != null) {

                    certificateTitle = certInfo.getCommonName();
                }
            }
        }

        return certificateTitle;
    }

    /**
     * Returns "" when unchecked, otherwise the current date formatted by DateFormatter.
     */
    private String getVisualizationText() {
        String result = "";

        if (checkBox.isChecked()) {
            result = DateFormatter.format(DateFormatter.now());
        }

        return result;
    }

    public static SignatureTypeFragment newInstance() {
        Bundle args = new Bundle();
        SignatureTypeFragment fragment = new SignatureTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared checkable-list layout has an add button and a tip; both are hidden here
        // before binding.
        View rootView = inflater.inflate(R.layout.fragment_checkable_list, container, false);
        View buttonView = rootView.findViewById(R.id.button_add);
        buttonView.setVisibility(View.GONE);
        View tipView = rootView.findViewById(R.id.tip);
        tipView.setVisibility(View.GONE);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {

        // Runs on every resume so the list and checkbox pick up settings changed elsewhere.
        loadItems();
        updateCheckbox();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The checkbox is restored before initAdapter because createAdapter reads its state for
        // the subtitle.
        updateCheckbox();
        initAdapter();
        setupRecyclerView();
    }

    private void initAdapter() {

        adapter = createAdapter();
    }

    private void setupRecyclerView() {

        Context context = getActivity().getBaseContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        Drawable divider = ContextCompat.getDrawable(context, R.drawable.divider_line);
        DividerDecoration decoration = new DividerDecoration(divider);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.colorBackground));
    }

    private void loadItems() {

        // The list from getSignatureTypes is set at once with the stored index. A default image
        // request started here may later replace it, or the stamp bitmap, from the callback.
        List<SignatureItem> nameSignatures = SignatureRepository.getSignatureTypes(getActivity().getBaseContext());
        final int index = getStoredIndex();

        if (SelectedSignature.getInstance().getStampBitmap() != null) {

            adapter.setStampBitmap(SelectedSignature.getInstance().getStampBitmap());

        } else {

            if (pendingSignature != null) {

                nameSignatures.add(pendingSignature);

            } else {

                loadSignatures();
            }
        }

        adapter.setItems(nameSignatures, index, true);
    }

    private UserSettings getSettings() {

        int id = getSession().getIdentity().hashCode();
        SettingsRepository settingsRepository = new SettingsRepository();

        return settingsRepository.findByHash(id);
    }

    private void updateCheckbox() {

        // The checkbox itself is not clickable, so taps land on the wrapper, whose click handler
        // toggles it and saves the flag.
        visualizeSignWithDateWrapper.setVisibility(View.VISIBLE);

        checkBox.setVisibility(View.VISIBLE);
        checkBox.setClickable(false);

        UserSettings settings = getSettings();
        boolean isChecked = settings.isVisualizeWithDate();

        checkBox.setChecked(isChecked);
        // Skips the check animation so the restored state appears immediately.
        checkBox.jumpDrawablesToCurrentState();
    }

    private void saveVisualizeWithDate(boolean isChecked) {

        UserSettings settings = getSettings();
        settings.setVisualizeWithDate(isChecked);

        SettingsRepository settingsStore = new SettingsRepository();
        settingsStore.save(settings);
    }

    @OnClick(R.id.visualise_sign_with_date_option)
    protected void changeVisualizeSignOption(View view) {
        // Toggles the checkbox, saves the new state, then refreshes the subtitle so the list shows
        // or hides the date at once.
        checkBox.setChecked(!checkBox.isChecked());
        saveVisualizeWithDate(checkBox.isChecked());
        adapter.setSubtitle(getVisualizationText());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSignatureTypeSelected(int index) {

        UserSettings settings = getSettings();
        settings.setDefaultSignature(index);

        SettingsRepository settingsStore = new SettingsRepository();
        settingsStore.save(settings);
    }
}
