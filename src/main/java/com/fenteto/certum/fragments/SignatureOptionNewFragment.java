/*
 * Collects one new text item from the user and stores it for the current user, with the mode
 * deciding which kind of item it is. newInstance records the mode, and onCreateView restores it,
 * binds the views, then sets the hint and button label. A click on the add button runs
 * addButtonClick, which routes the text through a validate method into a save method. The save
 * method looks up the user's settings, inserts the item unless it already exists, and pops this
 * fragment off the back stack. Validation and the hints share the maxLength field.
 */
package com.fenteto.certum.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.simplysign.R;
import com.google.android.material.textfield.TextInputLayout;

import app.db.AdditionalTextFactory;
import app.db.ImageAnchorFinder;
import app.db.LocalizationProvider;
import app.db.SettingsRepository;

import app.model.CertificateProfile;
import app.model.SignatureProfile;
import app.model.StampProfile;
import app.model.UserSettings;

public class SignatureOptionNewFragment extends BaseFragment {

    public static final String TAG = "SignatureOptionNewFragment";

    /**
     * Upper length limit checked by hasValidMaxLength. It starts at 256 and only updateHints
     * lowers it, to 50 in mode 104. Nothing resets it, so it stays 50 for the life of this
     * instance.
     */
    private int maxLength = 256;
    // 100: reason, 101: localization, 104: extra description
    private int mode;

    @BindView(R.id.textContainer)
    protected TextInputLayout textInputLayout;

    @BindView(R.id.value_et)
    protected AppCompatEditText valueEt;

    @BindView(R.id.add_new_btn)
    protected AppCompatButton addNewBtnText;

    /**
     * Chooses the hint and button label for the current mode. For a mode other than 100, 101 or
     * 104, both stay empty strings. It writes to bound views, so it must run after
     * ButterKnife.bind.
     */
    private void updateHints() {
        String hint = "";
        String buttonText = "";
        switch (mode) {
            case 100:
                hint = getString(R.string.signature_items_new_reason_hint);
                buttonText = getString(R.string.signature_items_reason_add_new);
                break;
            case 101:
                hint = getString(R.string.signature_items_new_localization_hint);
                buttonText = getString(R.string.signature_items_localization_add_new);
                break;
            case 104:
                hint = getString(R.string.application_options_extra_description_new_hint);
                buttonText = getString(R.string.application_options_extra_description_add_new);
                // The counter and the validation limit are set together, so the counter the user
                // sees matches what validation accepts: in mode 104, 60 characters fail
                // hasValidMaxLength.
                maxLength = 50;
                textInputLayout.setCounterMaxLength(50);
                break;
        }
        textInputLayout.setHint(hint);
        addNewBtnText.setText(buttonText);
    }

    private static final String ARG_MODE = "mode";

    /**
     * The mode is set as a field and also put in the arguments bundle, so a fragment rebuilt by
     * the system keeps it.
     */
    public static SignatureOptionNewFragment newInstance(int mode) {
        SignatureOptionNewFragment fragment = new SignatureOptionNewFragment();
        fragment.setMode(mode);
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pops only when the back stack has an entry. A fragment that was not added through the back
     * stack stays on screen after a save.
     */
    private void closeFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * If no settings exist for the user, it logs and returns, and the fragment stays open.
     * Otherwise it inserts only when exists reports false, then closes in both cases, so a
     * duplicate closes the screen without adding a second copy.
     */
    private void saveDescription(String description) {

        SettingsRepository settingsRepository = new SettingsRepository();

        // Items are stored per user, keyed by the hash of the current user
        int hash = getSession().getUserId().hashCode();
        final UserSettings userSettings = settingsRepository.findByHash(hash);

        if (userSettings == null) {
            Log.d(TAG, "User is null");
            return;
        }

        SignatureProfile signatureProfile = new SignatureProfile(description, hash);
        AdditionalTextFactory additionalTextFactory = new AdditionalTextFactory();

        boolean textExists = additionalTextFactory.exists(signatureProfile, userSettings);

        if (!textExists) {
            additionalTextFactory.insert(signatureProfile);
        }

        closeFragment();
    }

    /**
     * The message defaults to "too short" and is replaced by "too long" when the max check fails.
     * For example, "" has length 0, so the min check fails and the max check passes, giving "too
     * short". Null fails both checks and is reported as "too long".
     */
    private void validateDescription(String text) {
        if (!isValid(text)) {
            String message = getString(R.string.error_value_too_short);

            if (!hasValidMaxLength(text)) {
                String tooLongMessage = getString(R.string.error_value_too_long);
                message = tooLongMessage;
            }

            showError(message);
            return;
        }

        saveDescription(text);
    }

    /**
     * Same checks and messages as validateDescription, but valid text goes to saveLocalization.
     */
    private void validateLocalization(String text) {
        if (!isValid(text)) {
            String message = getString(R.string.error_value_too_short);

            if (!hasValidMaxLength(text)) {
                String tooLongMessage = getString(R.string.error_value_too_long);
                message = tooLongMessage;
            }

            showError(message);
            return;
        }

        saveLocalization(text);
    }

    /**
     * Same checks and messages as validateDescription, but valid text goes to saveReason.
     */
    private void validateReason(String text) {
        if (!isValid(text)) {
            String message = getString(R.string.error_value_too_short);

            if (!hasValidMaxLength(text)) {
                String tooLongMessage = getString(R.string.error_value_too_long);
                message = tooLongMessage;
            }

            showError(message);
            return;
        }

        saveReason(text);
    }

    /**
     * Both bounds are inclusive, so accepted lengths are 1 to 256, or 1 to 50 in mode 104.
     */
    private boolean isValid(String text) {
        boolean validMinLength = hasMinLength(text);
        boolean validMaxLength = hasValidMaxLength(text);

        return validMinLength && validMaxLength;
    }

    private boolean hasValidMaxLength(String text) {
        if (text == null) {
            return false;
        }
        return text.length() <= maxLength;
    }

    /**
     * Text is not trimmed, so only empty or null text fails; a single space has length 1 and
     * passes.
     */
    private boolean hasMinLength(String text) {
        if (text == null) {
            return false;
        }

        return text.length() >= 1;
    }

    /**
     * Same lookup, exists check, insert and close flow as saveDescription, using
     * CertificateProfile and ImageAnchorFinder. It is protected, so a subclass can override it.
     */
    protected void saveLocalization(String text) {
        SettingsRepository settingsRepository = new SettingsRepository();

        int hash = getSession().getUserId().hashCode();
        final UserSettings userSettings = settingsRepository.findByHash(hash);

        if (userSettings == null) {
            Log.d(TAG, "User is null");
            return;
        }

        CertificateProfile certificateProfile = new CertificateProfile(text, hash);
        ImageAnchorFinder imageAnchorFinder = new ImageAnchorFinder();

        boolean textExists = imageAnchorFinder.exists(certificateProfile, userSettings);

        if (!textExists) {
            imageAnchorFinder.insert(certificateProfile);
        }

        closeFragment();

    }

    /**
     * Same flow as saveDescription, using StampProfile and LocalizationProvider.
     */
    protected void saveReason(String text) {
        SettingsRepository settingsRepository = new SettingsRepository();

        int hash = getSession().getUserId().hashCode();
        final UserSettings userSettings = settingsRepository.findByHash(hash);

        if (userSettings == null) {
            Log.d(TAG, "User is null");
            return;
        }

        StampProfile stampProfile = new StampProfile(text, hash);
        LocalizationProvider localizationProvider = new LocalizationProvider();

        boolean textExists = localizationProvider.exists(stampProfile, userSettings);

        if (!textExists) {
            localizationProvider.insert(stampProfile);
        }

        closeFragment();

    }

    /**
     * Sets only the field, not the arguments. If arguments hold a mode, onCreateView overwrites
     * this value with it.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The keyboard is hidden before the mode check, so for an unknown mode the click only hides
     * the keyboard.
     */
    @OnClick(R.id.add_new_btn)
    protected void addButtonClick() {
        hideKeyboard(getView());

        switch (mode) {
            case 100:
                validateReason(valueEt.getText().toString());
                break;
            case 101:
                validateLocalization(valueEt.getText().toString());
                break;
            case 104:
                validateDescription(valueEt.getText().toString());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signature_item_new, container, false);
        // After the system recreates the fragment through its no-argument constructor, setMode has
        // not been called, so the mode is read back from the arguments.
        if (getArguments() != null && getArguments().containsKey(ARG_MODE)) {
            mode = getArguments().getInt(ARG_MODE);
        }
        // Binding must come before updateHints, which writes into the bound views.
        ButterKnife.bind(this, view);
        updateHints();
        return view;
    }
}
