/*
 * Shows the closing screen of activation, with text and button label chosen by the current
 * activation state, and on click leaves for the matching main screen. SLAVE gets the token-mode
 * texts and ALL_IN_ONE the full-mode texts; any other state leaves both empty. While this fragment
 * is resumed inside DeviceFunctionActivity the host's back button is hidden, and it is shown again
 * when the fragment is destroyed.
 */
package com.fenteto.certum.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.activities.DeviceFunctionActivity;
import com.fenteto.certum.activities.LoginActivity;
import com.fenteto.certum.activities.TokenActivity;
import com.fenteto.certum.simplysign.R;

import appmode.ActivationService;
import appmode.ActivationState;

import storage.ActivationContext;

import login.SharedPrefsStorage;

public class AuthenticationDataSummaryFragment extends BaseFragment {

    @BindView(R.id.textView_view_desc)
    protected TextView viewDescriptionLabel;

    @BindView(R.id.show_proper_view_btn)
    protected Button finishButton;

    public static AuthenticationDataSummaryFragment newInstance() {
        return new AuthenticationDataSummaryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_authentication_data_summary, container, false);
        ButterKnife.bind(this, rootView);
        updateTexts();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the back button that onResume hid; only DeviceFunctionActivity hosts are
        // touched.
        if (getActivity() instanceof DeviceFunctionActivity) {
            ((DeviceFunctionActivity) getActivity()).backBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof DeviceFunctionActivity) {
            ((DeviceFunctionActivity) getActivity()).backBtn.setVisibility(View.GONE);
        }
    }

    private void updateTexts() {
        final String desc;
        final String btnTitle;
        // The state is read afresh from ActivationService on every call rather than kept in a
        // field, so the click handler and these texts each query it on their own.
        switch (getActivationMode()) {
            case SLAVE:
                desc = getString(R.string.activation_summary_token_mode_desc);
                btnTitle = getString(R.string.activation_summary_token_mode_btn_title);
                break;
            case ALL_IN_ONE:
                desc = getString(R.string.activation_summary_full_mode_desc);
                btnTitle = getString(R.string.activation_summary_full_mode_btn_title);
                break;
            default:
                desc = "";
                btnTitle = "";
                break;
        }
        viewDescriptionLabel.setText(desc);
        finishButton.setText(btnTitle);
    }

    @OnClick(R.id.show_proper_view_btn)
    void showProperActiveAppView(View v) {
        // A detached fragment ignores the click.
        if (getContext() == null) return;
        // The IS_KC_LOGIN flag from shared preferences decides whether LOGOUT_ARG is added to the
        // intent.
        boolean isKCLogin = new SharedPrefsStorage(requireContext()).getBoolean("IS_KC_LOGIN");
        // ALL_IN_ONE opens LoginActivity and every other state opens TokenActivity; the cleared
        // task plus finish() leaves no activation screens to go back to.
        Intent intent = (getActivationMode() == ActivationState.ALL_IN_ONE) ? new Intent(getContext(), LoginActivity.class) : new Intent(getContext(), TokenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (isKCLogin)
            intent.putExtra("LOGOUT_ARG", true);
        startActivity(intent);
        if (getActivity() != null)
            getActivity().finish();
    }

    private ActivationState getActivationMode() {
        ActivationService activationService = new ActivationService();
        return activationService.getActivationState(new ActivationContext(CloudSignApp.getAppContext()));
    }
}
