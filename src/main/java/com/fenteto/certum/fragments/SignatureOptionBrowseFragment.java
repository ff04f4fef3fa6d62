/*
 * Shows a single-choice list for one signature or application option, picked by the integer mode,
 * and saves what the user chooses. Each list has two predefined entries followed by the user's
 * stored items, or it is the list of supported languages. getSelectedPosition marks the stored
 * default. onItemChecked and onItemUnchecked write defaults, flags and deletions back through the
 * mode's store and the settings repository. onResume has to run first, because it loads the
 * session user's settings and creates the store for the current mode, and the list and save
 * methods read both. In signing mode a choice of reason or location goes to
 * PrepareSignBaseActivity, and stored defaults are not touched.
 */
package com.fenteto.certum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.activities.PrepareSignBaseActivity;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.LocaleHelper;

import app.adapter.CheckableItemAdapter;
import app.adapter.SimpleCheckableItemAdapter;
import app.model.CertificateProfile;
import app.model.SignatureProfile;
import app.model.StampProfile;
import app.model.UserSettings;

import app.db.AdditionalTextFactory;
import app.db.ImageAnchorFinder;
import app.db.LocalizationProvider;
import app.db.SettingsRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Allows to browse added values for particular parent activity fragment.
 */
public class SignatureOptionBrowseFragment extends SingleChoiceFragment implements CheckableItemAdapter.CheckableItemListener {
    /**
     * Used as the log tag and also as the Bundle key for the mode in onSaveInstanceState.
     */
    public static final String TAG = "SignatureOptionBrowseFragment";
    /**
     * Picks the list and the branch in every switch. The handled values are 100, 101, 102 and 104;
     * 202 appears only in initView. It is set by the factory methods and restored from saved
     * state.
     */
    private int mode;
    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.description)
    protected TextView description;
    @BindView(R.id.text_btn)
    protected TextView addNewBtnText;
    @BindView(R.id.checkbox_wrapper)
    protected RelativeLayout checkboxWrapper;
    @BindView(R.id.checkbox_title)
    protected TextView checkboxTitle;
    /**
     * The text-only toggle. initView makes it visible only in mode 104 and sets it non-clickable,
     * so a tap lands on checkboxWrapper, whose handler flips it and saves the setting.
     */
    @BindView(R.id.checkbox)
    protected AppCompatCheckBox checkbox;

    /**
     * Hidden by initView when the mode has no add-button text (102, 202), and by onResume in
     * signing mode.
     */
    @BindView(R.id.add_new_btn)
    View addNewBtn;
    /**
     * Created again on every onResume and used for every settings write.
     */
    private SettingsRepository settingsStore;
    /**
     * createModelForMode creates only the store that matches the mode, so the other two stay null
     * for this fragment.
     */
    private LocalizationProvider reasonStore;
    private ImageAnchorFinder localizationStore;
    private AdditionalTextFactory descriptionStore;
    /**
     * Loaded in onResume for the session user. Its getHash value is stamped on every predefined
     * entry.
     */
    private UserSettings settings;
    private boolean signingProcessMode = false;
    /**
     * Set to true when a reason or location is picked in signing mode, and read through
     * isChangedInSigning.
     */
    private boolean changedInSigning = false;
    /**
     * Rebuilt on each readAvailableReasons call in the same order as the returned names, so a
     * name's index in that list is also its index here. findReasonByText searches it.
     */
    private List<StampProfile> reasonItems;
    private List<CertificateProfile> localizationItems;
    private List<SignatureProfile> descriptionItems;

    /**
     * The mode is kept in a field, not in fragment arguments; onSaveInstanceState and onCreateView
     * carry it across recreation.
     */
    public static SignatureOptionBrowseFragment newInstance(int mode) {
        SignatureOptionBrowseFragment fragment = new SignatureOptionBrowseFragment();
        fragment.setMode(mode);
        return fragment;
    }

    /**
     * Creates fragment instance used when user redirect to edit signature options in signing.
     */
    public static SignatureOptionBrowseFragment newSigningInstance(int mode, boolean isSigning) {
        SignatureOptionBrowseFragment fragment = new SignatureOptionBrowseFragment();
        fragment.setMode(mode);
        // When isSigning is true, getExcludedItems drops the always-ask entry, nothing is
        // preselected, and the header and add button are hidden.
        fragment.setSigningProcessMode(isSigning);
        return fragment;
    }

    /**
     * Display names in the iteration order of the map from LocaleHelper. The language index in
     * getSelectedPosition is taken from this same order.
     */
    private ArrayList<String> getLanguageNames() {
        Map<String, String> languageNames = LocaleHelper.getSupportedLanguages(getContext());
        ArrayList<String> items = new ArrayList<>();
        // Only the display names are listed; onItemChecked turns a name back into a key with
        // LocaleHelper.getLanguageKey.
        items.addAll(languageNames.values());
        return items;
    }

    /**
     * Two predefined entries come first, then custom ones, so index 0 is "not specified" and index
     * 1 is "always ask". getSelectedPosition returns 1 for always-ask and depends on that order. Also
     * refreshes reasonItems, which findReasonByText searches.
     */
    private ArrayList<String> readAvailableReasons() {
        reasonItems = new ArrayList<>();
        List<StampProfile> predefinedReasons = buildPredefinedReasons(getContext());
        reasonItems.addAll(predefinedReasons);

        // Stored reasons are appended after the predefined pair. For example, with stored reasons
        // "A" and "B" the names are [not specified, always ask, A, B], so "B" is at index 3.
        ArrayList<StampProfile> customReasons = reasonStore.listByUser(settings);
        reasonItems.addAll(customReasons);

        ArrayList<String> reasons = new ArrayList<>(reasonItems.size());
        for (StampProfile reason : reasonItems) {
            reasons.add(reason.getName());
        }
        return reasons;
    }

    /**
     * Same layout as the reasons list: "not specified" at 0, "always ask" at 1, then the user's
     * stored localizations. It also refreshes localizationItems for findLocalizationByText.
     */
    private ArrayList<String> readAvailableLocalizations() {
        localizationItems = new ArrayList<>();
        List<CertificateProfile> tmpPredefinedLocalizations = buildPredefinedLocalizations(getContext());
        localizationItems.addAll(tmpPredefinedLocalizations);

        ArrayList<CertificateProfile> customLocalizations = localizationStore.listByUser(settings);
        localizationItems.addAll(customLocalizations);

        ArrayList<String> localizations = new ArrayList<>(localizationItems.size());
        for (CertificateProfile point : localizationItems) {
            localizations.add(point.getName());
        }
        return localizations;
    }

    /**
     * Index 1 here is "signed electronically", not always-ask; getSelectedPosition returns 1 when
     * the predefined-description flag is set. It also refreshes descriptionItems.
     */
    private ArrayList<String> readAvailableDescriptions() {
        Log.d(TAG, "readSignatureAvailableDescriptions");

        descriptionItems = new ArrayList<>();

        List<SignatureProfile> predefinedDescriptions = buildPredefinedDescriptions(getContext());
        descriptionItems.addAll(predefinedDescriptions);

        ArrayList<SignatureProfile> customDescriptions = descriptionStore.listByUser(settings);
        descriptionItems.addAll(customDescriptions);

        ArrayList<String> descriptions = new ArrayList<>(descriptionItems.size());
        for (SignatureProfile point : descriptionItems) {
            descriptions.add(point.getName());
        }
        return descriptions;
    }

    /**
     * Built from string resources on every call and uses settings.getHash(), so settings must
     * already be loaded by onResume.
     */
    private List<StampProfile> buildPredefinedReasons(Context context) {
        List<StampProfile> predefinedReasons = new ArrayList<>();

        String tmpNotSpecified = context.getString(R.string.text_settings_value_reason_not_specified);
        String tmpAlwaysAsk = context.getString(R.string.text_settings_reason_value_always_ask);
        int hash = settings.getHash();
        predefinedReasons.add(new StampProfile(tmpNotSpecified, hash));
        predefinedReasons.add(new StampProfile(tmpAlwaysAsk, hash));

        return predefinedReasons;
    }

    /**
     * The two localization entries, in the order getSelectedPosition expects: "not specified"
     * first, then "always ask".
     */
    private List<CertificateProfile> buildPredefinedLocalizations(Context context) {
        List<CertificateProfile> predefinedLocalizations = new ArrayList<>();

        String tmpNotSpecified = context.getString(R.string.text_settings_value_localization_not_specified);
        String tmpAlwaysAsk = context.getString(R.string.text_settings_localization_value_always_ask);
        int hash = settings.getHash();
        predefinedLocalizations.add(new CertificateProfile(tmpNotSpecified, hash));
        predefinedLocalizations.add(new CertificateProfile(tmpAlwaysAsk, hash));

        return predefinedLocalizations;
    }

    /**
     * The two description entries: "not specified" first, then "signed electronically".
     */
    private List<SignatureProfile> buildPredefinedDescriptions(Context context) {
        Log.d(TAG, "getPredefiniedDescriptions");

        List<SignatureProfile> predefinedDescriptions = new ArrayList<>();

        String tmpNotSpecified = context.getString(R.string.application_options_extra_description_not_specified);
        String tmpSignedElectronically = context.getString(R.string.application_options_extra_description_signed_electronically);
        int hash = settings.getHash();
        predefinedDescriptions.add(new SignatureProfile(tmpNotSpecified, hash));
        predefinedDescriptions.add(new SignatureProfile(tmpSignedElectronically, hash));

        return predefinedDescriptions;
    }

    /**
     * Handle view initialization.
     */
    private void initView() {
        // Each mode picks up to four strings, and an empty string then controls visibility: no add
        // text hides the add button, and no checkbox text hides the checkbox row. Only mode 104
        // sets checkbox text, and modes 102 and 202 set neither.
        Log.d(TAG, "initView");
        String fragmentTitle = "";
        String fragmentDesc = "";
        String fragmentPlusBtnText = "";
        String bottomCheckboxText = "";
        switch (mode) {
            case 100:
                fragmentTitle = getString(R.string.signature_items_browse_reason_title);
                fragmentDesc = getString(R.string.signature_items_browse_reason_description);
                fragmentPlusBtnText = getString(R.string.signature_items_reason_add_new);
                break;
            case 101:
                fragmentTitle = getString(R.string.signature_items_browse_localization_title);
                fragmentDesc = getString(R.string.signature_items_browse_localization_description);
                fragmentPlusBtnText = getString(R.string.signature_items_localization_add_new);
                break;
            case 104:
                fragmentTitle = getString(R.string.application_options_extra_description_title);
                fragmentDesc = getString(R.string.application_options_extra_description_description);
                fragmentPlusBtnText = getString(R.string.application_options_extra_description_add_new);
                bottomCheckboxText = getString(R.string.application_options_extra_description_text_only);
                break;
            case 102:
                fragmentTitle = getString(R.string.application_options_change_language_title);
                fragmentDesc = getString(R.string.application_options_change_language_description);
                break;
            case 202:
                fragmentTitle = getString(R.string.application_options_signature_settings_template_title);
                fragmentDesc = getString(R.string.application_options_signature_settings_template_description);
                break;
            default:
                break;
        }
        title.setText(fragmentTitle);
        description.setText(fragmentDesc);

        if (!fragmentPlusBtnText.isEmpty()) {
            addNewBtnText.setText(fragmentPlusBtnText);
        } else {
            addNewBtn.setVisibility(View.GONE);
        }

        if (!bottomCheckboxText.isEmpty()) {
            checkboxWrapper.setVisibility(View.VISIBLE);
            checkboxTitle.setText(bottomCheckboxText);
            checkbox.setVisibility(View.VISIBLE);
            // Not clickable on its own, so a tap goes through to checkboxWrapper, whose handler
            // toggles the box and saves the setting.
            checkbox.setClickable(false);
        } else {
            checkboxWrapper.setVisibility(View.GONE);
        }

    }

    /**
     * Creates new fragment instance to add new reason.
     *
     * @see SignatureOptionNewFragment
     */
    private void openAddNewFragment() {
        // The new screen replaces this one in the container and is pushed on the back stack. Going
        // back resumes this fragment, and onResume then reads the settings again.
        SignatureOptionNewFragment fragment = SignatureOptionNewFragment.newInstance(mode);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Enables or disables checkbox in UI.
     */
    private void enableCheckBox(boolean enable) {
        // The null check is needed because the views exist only between binding and unbinding.
        // Disabling a checked box also unchecks it and saves text-only as off.
        Log.d(TAG, "enableCheckBox: enable: " + enable);
        if (checkbox != null && checkboxWrapper != null) {
            if (!enable && checkbox.isChecked()) {
                //odkliknieto
                checkbox.setChecked(false);
                setDisplayTextOnlyOption(false);
            }
            checkbox.setEnabled(enable);
            checkboxWrapper.setEnabled(enable);
        }
    }

    @Override
    protected CheckableItemAdapter createAdapter() {
        // The adapter gets the signing flag as well.
        return new SimpleCheckableItemAdapter(this, signingProcessMode);
    }

    /**
     * Index to show as checked in the list returned by getItems. In signing mode -1 means nothing
     * is preselected. A stored default whose name is no longer listed also gives -1 from indexOf.
     * With no stored default and no always-ask flag, 0 ("not specified") is used. Side effect:
     * every call updates the text-only checkbox state through enableCheckBox.
     */
    @Override
    protected int getSelectedPosition() {
        if (signingProcessMode) {
            return -1;
        }
        // Re-enables the checkbox on every call. In mode 104 the branch below disables it again
        // when there is neither a stored default nor the predefined flag.
        enableCheckBox(mode != 0);
        switch (mode) {
            case 100:
                StampProfile defaultReason = reasonStore.findDefault(settings);
                if (defaultReason != null) {
                    String reasonName = defaultReason.getName();
                    // The index comes from a freshly read list, which also refreshes reasonItems.
                    // For example, a stored default "B" with stored reasons [A, B] gives index 3.
                    ArrayList<String> all = readAvailableReasons();
                    int index = all.indexOf(reasonName);
                    return index;
                } else {
                    if (settings.isAlwaysAskReason()) {
                        return 1;
                    }
                }
                break;
            case 101:
                CertificateProfile defaultLocalization = localizationStore.findDefault(settings);
                if (defaultLocalization != null) {
                    String localizationName = defaultLocalization.getName();
                    ArrayList<String> all = readAvailableLocalizations();
                    int index = all.indexOf(localizationName);
                    return index;
                } else {
                    if (settings.isAlwaysAskLocalization()) {
                        return 1;
                    }
                }
                break;
            case 102:
                String currentLangCode = LocaleHelper.getCurrentLanguage();
                Map<String, String> languageNames = LocaleHelper.getSupportedLanguages(getContext());
                // Looks up the current language code's display name, then finds that name's
                // position in the same value order that getLanguageNames uses.
                String currentLangName = languageNames.get(currentLangCode);
                return getLanguageNames().indexOf(currentLangName);
            case 104:
                SignatureProfile defaultDescription = descriptionStore.findDefault(settings);
                if (defaultDescription != null) {
                    String descriptionName = defaultDescription.getName();
                    ArrayList<String> all = readAvailableDescriptions();
                    int index = all.indexOf(descriptionName);
                    return index;
                } else {
                    // When the flag is set, index 1 ("signed electronically") is selected.
                    // Otherwise the code falls through to 0 ("not specified") with the text-only
                    // box disabled.
                    if (settings.isPredefinedDescription()) {
                        return 1;
                    } else {
                        enableCheckBox(false);
                    }
                }
                break;
            default:
                return 0;
        }
        return 0;
    }

    @Override
    protected List<String> getExcludedItems() {
        // null means nothing is excluded; excludeItems then returns the list unchanged.
        if (!signingProcessMode) {
            return null;
        }
        // In signing mode only modes 100 and 101 lose their always-ask entry; other modes get an
        // empty exclusion list.
        Context context = getContext();
        List<String> items = new ArrayList<>();
        switch (mode) {
            case 100:
                items.add(context.getString(R.string.text_settings_reason_value_always_ask));
                break;
            case 101:
                items.add(context.getString(R.string.text_settings_localization_value_always_ask));
                break;
            default:
                break;
        }
        return items;
    }

    @Override
    protected List<String> getInitialItems() {
        // Only the predefined names for each mode, in the same order as the build methods, or all
        // language names for mode 102; no store is read.
        Log.d(TAG, "getInitialItems");
        Context context = getContext();
        List<String> items = new ArrayList<>();
        switch (mode) {
            case 100:
                items.add(context.getString(R.string.text_settings_value_reason_not_specified));
                items.add(context.getString(R.string.text_settings_reason_value_always_ask));
                break;
            case 101:
                items.add(context.getString(R.string.text_settings_value_localization_not_specified));
                items.add(context.getString(R.string.text_settings_localization_value_always_ask));
                break;
            case 104:
                items.add(context.getString(R.string.application_options_extra_description_not_specified));
                items.add(context.getString(R.string.application_options_extra_description_signed_electronically));
                break;
            case 102:
                items.addAll(LocaleHelper.getSupportedLanguages(getContext()).values());
                break;
            default:
                break;
        }
        return items;
    }

    @Override
    protected ArrayList<String> getItems() {
        // Each call rebuilds the backing item lists for modes 100, 101 and 104. Any other mode,
        // such as 202, gets an empty list.
        ArrayList<String> items = new ArrayList<>();
        switch (mode) {
            case 100:
                items = readAvailableReasons();
                break;
            case 101:
                items = readAvailableLocalizations();
                break;
            case 104:
                items = readAvailableDescriptions();
                break;
            case 102:
                items = getLanguageNames();
                break;
        }
        return items;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onItemChecked(String item) {
        // The item is matched by its localized display text. The predefined entries are checked
        // before the stored items are searched, so a stored item with the same name as a
        // predefined entry is never reached.
        Log.d(TAG, "onItemSelected: " + item + ", signingProcessMode: " + signingProcessMode);
        StampProfile reason;
        CertificateProfile localization;
        SignatureProfile description;
        switch (mode) {
            case 100:
                // In signing mode the picked text goes to the activity, which moves to its next
                // page; no store or setting is written.
                if (signingProcessMode) {
                    changedInSigning = true;
                    if (getHostActivity() instanceof PrepareSignBaseActivity) {
                        PrepareSignBaseActivity activity = (PrepareSignBaseActivity) getHostActivity();
                        activity.setReason(item);
                        activity.showNextPage();
                    }
                    return;
                }
                // The current default is loaded first so that it can be cleared when a predefined
                // entry is chosen.
                reason = reasonStore.findDefault(settings);
                Context context = getContext();
                // "Not specified" clears both the stored default and the always-ask flag.
                if (item.equals(context.getString(R.string.text_settings_value_reason_not_specified))) {
                    if (reason == null) {
                        settings.setAlwaysAskReason(false);
                        settingsStore.saveSettings(settings);
                        return;
                    }
                    reason.setDefault(false);
                    reasonStore.update(reason);
                    settings.setAlwaysAskReason(false);
                    settingsStore.saveSettings(settings);
                    return;
                }
                // "Always ask" clears any stored default and sets the always-ask flag, so
                // getSelectedPosition returns 1 next time.
                if (item.equals(context.getString(R.string.text_settings_reason_value_always_ask))) {
                    if (reason != null) {
                        reason.setDefault(false);
                        reasonStore.update(reason);
                    }
                    settings.setAlwaysAskReason(true);
                    settingsStore.saveSettings(settings);
                    return;
                }
                // reasonItems must have been filled by an earlier getItems or getSelectedPosition
                // call; a name not found is ignored.
                reason = findReasonByText(item, reasonItems);
                if (reason == null) {
                    return;
                }
                // Marks the picked stored reason as the default and turns off always-ask, so
                // getSelectedPosition will look it up by name.
                reason.setDefault(true);

                settings.setAlwaysAskReason(false);
                settingsStore.saveSettings(settings);
                reasonStore.update(reason);
                break;
            case 101:
                if (signingProcessMode) {
                    changedInSigning = true;
                    if (getHostActivity() instanceof PrepareSignBaseActivity) {
                        PrepareSignBaseActivity activity = (PrepareSignBaseActivity) getHostActivity();
                        activity.setLocation(item);
                        activity.showNextPage();
                    }
                    return;
                }
                localization = localizationStore.findDefault(settings);
                Context ctx = getContext();
                if (item.equals(ctx.getString(R.string.text_settings_value_localization_not_specified))) {
                    if (localization == null) {
                        settings.setAlwaysAskLocalization(false);
                        settingsStore.saveSettings(settings);
                        return;
                    }
                    localization.setDefault(false);
                    localizationStore.update(localization);

                    settings.setAlwaysAskLocalization(false);
                    settingsStore.saveSettings(settings);
                    return;
                }
                if (item.equals(ctx.getString(R.string.text_settings_localization_value_always_ask))) {
                    if (localization != null) {
                        localization.setDefault(false);
                        localizationStore.update(localization);
                    }
                    settings.setAlwaysAskLocalization(true);
                    settingsStore.saveSettings(settings);
                    return;
                }
                //get selected object from the list
                localization = findLocalizationByText(item, localizationItems);
                if (localization == null) {
                    return;
                }
                localization.setDefault(true);

                settings.setAlwaysAskLocalization(false);
                settingsStore.saveSettings(settings);
                localizationStore.update(localization);
                break;
            case 102:
                // Turns the display name back into a language key, applies it, and recreates the
                // activity. onSaveInstanceState keeps the mode, so the same list comes back.
                String language = LocaleHelper.getLanguageKey(getContext(), item);
                LocaleHelper.setLocale(getActivity(), language);
                getActivity().recreate();
                break;
            case 104:
                description = descriptionStore.findDefault(settings);
                Context conText = getContext();
                if (item.equals(conText.getString(R.string.application_options_extra_description_not_specified))) {
                    // "Not specified" cannot combine with text-only, so the box is disabled; if it
                    // was checked, enableCheckBox also saves text-only as off.
                    enableCheckBox(false);
                    if (description == null) {
                        checkbox.setChecked(false);
                        settings.setPredefinedDescription(false);
                        settingsStore.saveSettings(settings);
                        return;
                    }
                    checkbox.setChecked(false);
                    description.setDefault(false);
                    descriptionStore.update(description);

                    settings.setPredefinedDescription(false);
                    settingsStore.saveSettings(settings);
                    return;
                }
                // Every choice except "not specified" may combine with text-only, so the
                // box is enabled and keeps its state.
                enableCheckBox(true);
                // "Signed electronically" sets the predefined-description flag and clears any
                // stored default.
                if (item.equals(conText.getString(R.string.application_options_extra_description_signed_electronically))) {
                    if (description != null) {
                        description.setDefault(false);
                        descriptionStore.update(description);
                    }
                    settings.setPredefinedDescription(true);
                    settingsStore.saveSettings(settings);
                    return;
                }
                //get selected object from the list
                description = findDescriptionByText(item, descriptionItems);
                if (description == null) {
                    return;
                }
                // Clears any other listed description marked as default, comparing by id. For
                // example, if item 5 was default and item 7 is picked, item 5 is saved as
                // non-default before item 7 is saved as default.
                for (SignatureProfile param : descriptionItems) {
                    if (param.isDefault() && param.getId() != description.getId()) {
                        param.setDefault(false);
                        descriptionStore.update(param);
                    }
                }
                description.setDefault(true);
                // A stored description replaces the predefined one, so the flag is cleared.
                settings.setPredefinedDescription(false);

                settingsStore.saveSettings(settings);
                descriptionStore.update(description);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.add_new_btn)
    protected void addBtnClick() {
        openAddNewFragment();
    }

    /**
     * A linear search by exact name. The first match wins, so with duplicate names the earlier
     * item is returned, and null means the name is not listed.
     */
    private CertificateProfile findLocalizationByText(String name, List<CertificateProfile> localizations) {
        for (CertificateProfile item : localizations) {
            if (item.getName().equals(name))
                return item;
        }
        return null;
    }

    /**
     * Same exact-name search over the reason list; it returns null when the list has no entry with
     * that name.
     */
    private StampProfile findReasonByText(String name, List<StampProfile> reasons) {
        for (StampProfile item : reasons) {
            if (item.getName().equals(name))
                return item;
        }
        return null;
    }

    /**
     * Same exact-name search over the description list; it returns null when nothing matches.
     */
    private SignatureProfile findDescriptionByText(String name, List<SignatureProfile> descriptions) {
        for (SignatureProfile item : descriptions) {
            if (item.getName().equals(name))
                return item;
        }
        return null;
    }

    @Override
    public void onItemUnchecked(String item) {
        // Deletes the stored item with this name. With no stored default, it deletes and refreshes
        // without re-checking anything. Otherwise it acts only when the delete returns true, and
        // re-checks position 0 if the deleted item was the default.
        Log.d(TAG, "onItemRemoveSelected: " + item);
        switch (mode) {
            case 100:
                StampProfile defaultReason = reasonStore.findDefault(settings);
                //get selected object from the list
                StampProfile reason = findReasonByText(item, reasonItems);
                if (reason == null) {
                    return;
                }
                if (defaultReason == null) {
                    reasonStore.delete(reason);
                    // Passes false, so nothing is re-checked after removal.
                    refreshList(indexOfItem(item), false, 0);
                    return;
                }
                if (reasonStore.delete(reason)) {
                    settings.setAlwaysAskReason(false);
                    settingsStore.saveSettings(settings);
                    // For example, deleting the default reason "B" passes true, and position 0
                    // ("not specified") is checked after the refresh.
                    refreshList(indexOfItem(item), reason.getId() == defaultReason.getId(), 0);
                }
                break;
            case 101:
                CertificateProfile defaultLocalization = localizationStore.findDefault(settings);
                //get selected object from the list
                CertificateProfile localization = findLocalizationByText(item, localizationItems);
                if (localization == null) {
                    return;
                }
                if (defaultLocalization == null) {
                    localizationStore.delete(localization);
                    refreshList(indexOfItem(item), false, 0);
                    return;
                }
                if (localizationStore.delete(localization)) {
                    settings.setAlwaysAskLocalization(false);
                    settingsStore.saveSettings(settings);
                    // Compared by id: if the deleted localization was the default, position 0
                    // ("not specified") is checked after the refresh.
                    refreshList(indexOfItem(item), localization.getId() == defaultLocalization.getId(), 0);
                }
                break;
            case 104:
                SignatureProfile defaultDescription = descriptionStore.findDefault(settings);
                //get selected object from the list
                SignatureProfile description = findDescriptionByText(item, descriptionItems);
                if (description == null) {
                    return;
                }
                if (defaultDescription == null) {
                    descriptionStore.delete(description);
                    refreshList(indexOfItem(item), false, 0);
                    return;
                }
                if (descriptionStore.delete(description)) {
                    // Clears the predefined description flag.
                    settings.setPredefinedDescription(false);
                    settingsStore.saveSettings(settings);
                    // When the deleted description was the default, position 0 ("not specified")
                    // is checked again.
                    refreshList(indexOfItem(item), description.getId() == defaultDescription.getId(), 0);
                }
                break;
        }
    }

    /**
     * Tells the host whether a reason or location was picked while this fragment was in signing
     * mode.
     */
    public boolean isChangedInSigning() {
        return changedInSigning;
    }

    @OnClick(R.id.checkbox_wrapper)
    protected void changeCheckBoxOption(View view) {
        // The view passed in is the wrapper row; its child checkbox is found, flipped and saved,
        // because the box itself is not clickable.
        AppCompatCheckBox cb = view.findViewById(R.id.checkbox);
        cb.setChecked(!cb.isChecked());

        setDisplayTextOnlyOption(cb.isChecked());
    }

    /**
     * Writes the whole settings object, not just this flag.
     */
    private void setDisplayTextOnlyOption(boolean value) {
        Log.d(TAG, "setDisplayTextOnlyOption");
        settings.setDisplayTextOnly(value);
        settingsStore.saveSettings(settings);
    }

    /**
     * With no exclusions it returns the same list instance; otherwise it builds a new list in the
     * original order. For example, [not specified, always ask, A] minus [always ask] gives [not
     * specified, A].
     */
    private List<String> excludeItems(List<String> all, List<String> toRemove) {
        if (toRemove == null) {
            return all;
        }
        List<String> kept = new ArrayList<>();
        for (String item : all) {
            if (!toRemove.contains(item)) {
                kept.add(item);
            }
        }
        return kept;
    }

    protected void refreshList(int newItemPosition, boolean isDefaultItem, int defaultItemPlace) {
        //prepare stuff for refresh
        List<String> itemsToDisplay = excludeItems(getItems(), getExcludedItems());
        int selectedIndex = getSelectedPosition();
        adapter.setItems(itemsToDisplay, selectedIndex, false);
        // The removal is reported after setItems, with the position the item had in the list
        // before deletion.
        adapter.onItemRemoved(newItemPosition);
        if (isDefaultItem) {
            adapter.checkItem(defaultItemPlace);
        }
    }

    /**
     * Called by the factory methods before the fragment is attached.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSigningProcessMode(boolean signingProcessMode) {
        this.signingProcessMode = signingProcessMode;
    }

    /**
     * The mode is kept so the screen comes back the same after recreate (the language choice).
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAG, mode);
        // The signing flag is saved next to the mode so that the hidden header and the exclusions
        // survive recreation.
        outState.putBoolean(TAG + "_signing", signingProcessMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation the factory setters have not run, so the mode and signing flag come
        // only from this bundle.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt(TAG);
            signingProcessMode = savedInstanceState.getBoolean(TAG + "_signing");
        }
        View view = inflater.inflate(R.layout.fragment_signature_items_browse, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        // Both the settings and the mode's store are rebuilt on each resume, so changes made on
        // the add-new screen are read back. They are created before refreshSelection, which builds
        // the list.
        settingsStore = new SettingsRepository();

        // Settings are keyed by the hashCode of the session user id.
        int hashCode = getSession().getUserId().hashCode();
        settings = settingsStore.getSettings(hashCode);
        createModelForMode();
        super.onResume();
        if (!signingProcessMode) {
            showTitleForMode();
        }
        refreshSelection();

        // In signing mode only the list is shown: the header texts and the add button are hidden.
        if (signingProcessMode) {
            title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            addNewBtn.setVisibility(View.GONE);
        }

        // Brings the checkbox in line with the saved text-only setting on every resume.
        if (checkbox != null && settings != null) {
            checkbox.setChecked(settings.isDisplayTextOnly());
        }
    }

    /**
     * Creates only the store the mode needs. Mode 102 works through LocaleHelper, and other modes
     * need none.
     */
    private void createModelForMode() {
        switch (mode) {
            case 100:
                reasonStore = new LocalizationProvider();
                break;
            case 101:
                localizationStore = new ImageAnchorFinder();
                break;
            case 104:
                descriptionStore = new AdditionalTextFactory();
                break;
        }
    }

    /**
     * An empty title leaves the toolbar unchanged; mode 202 is one such case.
     */
    private void showTitleForMode() {
        String modeTitle = getTitleForMode();
        if (!modeTitle.isEmpty()) {
            setToolbarTitle(modeTitle);
        }
    }

    /**
     * Modes without a toolbar title, such as 202, get an empty string.
     */
    private String getTitleForMode() {
        switch (mode) {
            case 100:
                return getString(R.string.signature_items_title_reason);
            case 101:
                return getString(R.string.signature_items_title_localization);
            case 104:
                return getString(R.string.application_options_extra_description_title);
            case 102:
                return getString(R.string.application_options_change_language_title);
            default:
                return "";
        }
    }
}
