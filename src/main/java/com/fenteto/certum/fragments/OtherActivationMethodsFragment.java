/*
 * Builds a screen of tappable containers and tints its two icons with one shared colour. Clicks
 * reach the three handlers through the binding object that ButterKnife.bind creates for this
 * fragment. Each handler first checks that the fragment still has a context, or that its host is
 * the expected activity, so a tap that arrives after detaching does nothing.
 */
package com.fenteto.certum.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.activities.AccountResetActivity;
import com.fenteto.certum.activities.ActivateActivity;
import com.fenteto.certum.activities.AuthenticationDataActivity;
import com.fenteto.certum.simplysign.R;

/**
 * Offers three activation paths. The QR container starts scanning in the host activity, the
 * activation-code container opens ActivateActivity and the account-reset container opens
 * AccountResetActivity.
 */
public class OtherActivationMethodsFragment extends BaseFragment {

    @BindView(R.id.qr_code_iv)
    ImageView qrCodeImage;
    @BindView(R.id.activation_code_iv)
    ImageView activationCodeImage;

    private final String TAG = getClass().getSimpleName();

    public static OtherActivationMethodsFragment newInstance() {
        return new OtherActivationMethodsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_activation_methods, container, false);
        // Binding must come before the tint code below, because the two image fields stay null
        // until ButterKnife assigns them here.
        ButterKnife.bind(this, view);

        // The tint is applied to the drawable the layout already set, then that drawable is set
        // back, so both icons end up in colorBaseImageTint whatever colour the layout gave them.
        Drawable qrCodeDrawable = qrCodeImage.getDrawable();
        Drawable activationCodeDrawable = activationCodeImage.getDrawable();

        qrCodeDrawable.setTint(getResources().getColor(R.color.colorBaseImageTint));
        activationCodeDrawable.setTint(getResources().getColor(R.color.colorBaseImageTint));

        qrCodeImage.setImageDrawable(qrCodeDrawable);
        activationCodeImage.setImageDrawable(activationCodeDrawable);

        return view;
    }

    @OnClick(R.id.activation_code_container)
    void setActivationCodeContainerOnClick(View v){
        // getContext() is null once the fragment is detached, so a late tap starts nothing instead
        // of failing.
        if (getContext() != null){
            startActivity(ActivateActivity.createIntent(getContext()));
        }
    }

    @OnClick(R.id.account_reset_container)
    void setAccountResetContainerOnClick(View v){
        if (getContext() != null){
            startActivity(AccountResetActivity.createIntent(getContext()));
        }
    }

    @OnClick(R.id.qr_container)
    void setQrContainerOnClick(View v){
        // instanceof is also false for a null activity, so this one check covers both a detached
        // fragment and a host that cannot scan.
        if (getActivity() instanceof AuthenticationDataActivity){
            ((AuthenticationDataActivity)getActivity()).startScanning();
        }
    }

}
