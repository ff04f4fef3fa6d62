/*
 * Shows the device-function choice or the authentication data summary, selected by two boolean
 * intent extras. EXTRA_IS_APP_MODE_SELECTED picks the summary, and EXTRA_SHOW_OK_BUTTON is passed
 * to the device-function fragment and blocks back navigation. onCreate reads both extras before
 * choosing a fragment.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenteto.certum.fragments.AuthenticationDataSummaryFragment;
import com.fenteto.certum.fragments.DeviceFunctionFragment;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.WindowStyleHelper;

public class DeviceFunctionActivity extends BaseSessionActivity {
    private final String logTag = getClass().getSimpleName();
    /**
     * Read from the intent in onCreate; while true, back presses are ignored.
     */
    private boolean showOkButton;
    private boolean appModeSelected;
    @BindView(R.id.back)
    public RelativeLayout backBtn;

    /**
     * Leaves the mode extra unset, so onCreate reads false and shows the device-function fragment.
     */
    public static Intent createIntentWithOkButton(Context from, boolean shouldShowOkButton) {
        Intent intent = new Intent(from, DeviceFunctionActivity.class);
        intent.putExtra("EXTRA_SHOW_OK_BUTTON", shouldShowOkButton);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createIntentWithModes(Context from, boolean shouldShowOkButton, boolean activationCompleted) {
        Intent intent = new Intent(from, DeviceFunctionActivity.class);
        intent.putExtra("EXTRA_SHOW_OK_BUTTON", shouldShowOkButton);
        intent.putExtra("EXTRA_IS_APP_MODE_SELECTED", activationCompleted);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The ButterKnife binding class attaches this handler to the back view.
     */
    @OnClick({2131361920})
    void onBackBtnPressed() {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Returns without calling super, so with the OK button shown neither the key nor the back
        // view leaves the screen.
        if (showOkButton) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_and_container);
        ButterKnife.bind(this);
        WindowStyleHelper windowStyleHelper = new WindowStyleHelper();
        windowStyleHelper.applyActivityStyle(this);
        showOkButton = getIntent().getBooleanExtra("EXTRA_SHOW_OK_BUTTON", false);
        appModeSelected = getIntent().getBooleanExtra("EXTRA_IS_APP_MODE_SELECTED", false);
        // A recreated screen keeps the fragments that the system restored.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Neither fragment is put on the back stack. The device-function fragment gets the OK flag
        // both as an argument and through setFromActivation.
        if (appModeSelected) {
            transaction.add(R.id.container, AuthenticationDataSummaryFragment.newInstance(), null).commit();
        } else {
            DeviceFunctionFragment fragment = DeviceFunctionFragment.newInstance(showOkButton);
            fragment.setFromActivation(showOkButton);
            transaction.add(R.id.container, fragment, null).commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a fragment is shown, every toolbar item acts as back and is consumed. With the OK
        // button shown, this means nothing happens.
        if (!getSupportFragmentManager().getFragments().isEmpty()) {
            onBackPressed();
            return true;
        } else {
            if (item.getItemId() == android.R.id.home) {
                finish();
            }

            return super.onOptionsItemSelected(item);
        }

    }
}
