/*
 * Lets the user pick the app mode (the full-mode button or the token-mode button), saves the
 * choice through ActivationService and then moves on. The two radio buttons are kept mutually
 * exclusive by their click handlers, and the next button is enabled only while one of them is
 * checked. The fromActivation flag, set through newInstance and carried across recreation in the
 * saved state, chooses what the next button does, its title, whether the info label shows, and
 * whether the host's back button is visible. In the activation flow the summary fragment is pushed
 * onto the back stack; otherwise a new task starts at the splash or welcome screen.
 */
package com.fenteto.certum.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.activities.WelcomeActivity;
import com.fenteto.certum.activities.DeviceFunctionActivity;
import com.fenteto.certum.activities.SplashActivity;
import com.fenteto.certum.simplysign.R;

import appmode.ActivationService;
import appmode.ActivationState;
import storage.ActivationContext;
import account.AccountStore;

public class DeviceFunctionFragment extends BaseFragment {

    @BindView(R.id.activate_app_btn) protected AppCompatButton finishActivationBtn;
    @BindView(R.id.radioButton_full_mode) protected RadioButton fullModeButton;
    @BindView(R.id.radioButton_token_mode) protected RadioButton tokenModeButton;
    @BindView(R.id.textView_settings_info) protected TextView settingsInfoLabel;

    /**
     * Defaults to the activation flow unless newInstance says otherwise. This value is kept in
     * the saved instance state, so a recreated fragment keeps it.
     */
    private boolean fromActivation = true;

    private static final String STATE_FROM_ACTIVATION = "fromActivation";

    /**
     * Computed per instance from the runtime class, so a subclass logs under its own name.
     */
    private String logTag = getClass().getSimpleName();

    @OnClick(R.id.activate_app_btn)
    void finishActivationBtnOnClick(View view) {
        // The mode is saved before either navigation path, so the next screen already sees the new
        // setting.
        applyAppMode();
        if (fromActivation) {
            AuthenticationDataSummaryFragment fragment = AuthenticationDataSummaryFragment.newInstance();

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, null);
            // Added to the back stack so Back returns to this mode choice.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            navigateToNext();
        }

    }

    private void switchToAllInOne() {
        ActivationContext context = new ActivationContext(getActivity());
        new ActivationService().setAllInOneMode(context);
    }

    private void switchToSlave() {
        ActivationContext context = new ActivationContext(getActivity());
        new ActivationService().setSlaveMode(context);
    }

    private ActivationState.Settings.AppMode currentAppMode() {
        ActivationContext context = new ActivationContext(getActivity());
        return  new ActivationService().getAppMode(context);
    }

    private void updateModeButtons(View v) {
        // Mirrors the stored mode onto the radio buttons; for any mode other than these two, both
        // buttons keep their layout state.
        switch (currentAppMode()) {
            case ALL_IN_ONE:
                this.fullModeButton.setChecked(true);
                this.tokenModeButton.setChecked(false);
                break;

            case SLAVE:
                this.fullModeButton.setChecked(false);
                this.tokenModeButton.setChecked(true);
                break;
        }
    }

    private boolean isActivated() {
        Context context = this.getContext();
        AccountStore accountStore = new AccountStore(context);
        return accountStore.isValid();
    }

    public static DeviceFunctionFragment newInstance(boolean fromActivation) {
        DeviceFunctionFragment fragment = new DeviceFunctionFragment();
        fragment.setFromActivation(fromActivation);

        return fragment;
    }

    private void navigateToNext() {
        Intent intent;
        if (isActivated()) {
            intent = new Intent(getActivity(), SplashActivity.class);
        } else {
            intent = WelcomeActivity.createIntent(getActivity());
        }

        // Clearing the task means Back cannot return to this screen or anything beneath it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void applyAppMode() {
        // If neither button is checked nothing is saved; if both were, full mode would win.
        if (this.fullModeButton.isChecked()) {
            switchToAllInOne();
            Log.d(logTag, "changeAppModeToAllInOne");
        } else if (this.tokenModeButton.isChecked()) {
            switchToSlave();
            Log.d(logTag, "changeAppModeToSlave");
        }
    }

    private void updateNextButton() {
        // Enabled when at least one mode is chosen; the click handlers keep that to exactly one.
        this.finishActivationBtn.setEnabled(this.tokenModeButton.isChecked() || this.fullModeButton.isChecked());
    }

    public void setFromActivation(boolean fromActivation) {
        this.fromActivation = fromActivation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored value overrides whatever newInstance set, with the current value as the
            // fallback.
            fromActivation = savedInstanceState.getBoolean(STATE_FROM_ACTIVATION, fromActivation);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_FROM_ACTIVATION, fromActivation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authentication_data_app_mode, container, false);
        ButterKnife.bind(this, view);
        // Runs right after binding, since it touches the bound buttons; the next button's state is
        // then derived from what it checked.
        updateModeButtons(view);
        updateNextButton();
        if (!fromActivation) {
            finishActivationBtn.setText(R.string.activation_app_mode_activate_button_title_ver2);
            settingsInfoLabel.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity hostActivity = getActivity();
        if (hostActivity instanceof DeviceFunctionActivity) {
            DeviceFunctionActivity deviceFunctionActivity = (DeviceFunctionActivity) hostActivity;
            // Restores the host's back button, which onResume hides during the activation flow.
            deviceFunctionActivity.backBtn.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.radioButton_full_mode)
    public void onFullModeStateChanged(View v) {
        // Unchecking the other button keeps at most one mode selected.
        this.tokenModeButton.setChecked(false);
        this.updateNextButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity hostActivity = getActivity();
        if (hostActivity instanceof DeviceFunctionActivity) {
            DeviceFunctionActivity deviceFunctionActivity = (DeviceFunctionActivity) hostActivity;
            // Hidden during activation, where this screen is a step that must be completed; shown
            // otherwise.
            int viewState = fromActivation ? View.GONE : View.VISIBLE;
            deviceFunctionActivity.backBtn.setVisibility(viewState);
        }
    }

    @OnClick(R.id.radioButton_token_mode)
    public void onTokenModeStateChanged(View v) {
        this.fullModeButton.setChecked(false);
        this.updateNextButton();
    }
}
