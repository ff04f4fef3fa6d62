/*
 * Hosts one of several fragments in R.id.content_view, chosen by an integer id in the launching
 * intent. createIntent packs the fragment id and a SmartCard. onCreate styles the toolbar and
 * applies an optional title, and on first creation only it passes the id to showFragmentForId,
 * which swaps the fragment in through replaceFragment. The public show methods replace the current
 * fragment, e.g. with the PIN confirmation or result screen, without adding back-stack entries.
 * The up arrow pops the back stack when it has entries and otherwise closes the activity; every
 * resume checks session expiry.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.fragments.BaseFragment;
import com.fenteto.certum.fragments.ChangePinConfirmFragment;
import com.fenteto.certum.fragments.ChangePinFragment;
import com.fenteto.certum.fragments.EflFolderWebViewFragment;
import com.fenteto.certum.fragments.ResultChangePinFragment;
import com.fenteto.certum.fragments.SignatureTypeFragment;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;
import com.fenteto.certum.utils.WindowStyleHelper;

public class MultiFragmentActivity extends BaseSessionActivity {
    private static final String TAG = "MultiFragmentActivity";

    @BindView(R.id.main_toolbar) protected Toolbar mMainToolbar;
    @BindView(R.id.text_toolbar_next) protected TextView mTextToolbarNext;

    /**
     * With CLEAR_TOP, if an instance is already in the task, the activities above it are closed.
     * The card is read back only for the change-PIN fragment, and the title extra is not set here.
     */
    public static Intent createIntent(Context context, int fragment, SmartCard card) {
        Intent intent = new Intent(context, MultiFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("card_number", card);
        intent.putExtra("fragment_to_be_shown", fragment);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_fragment);
        ButterKnife.bind(this);

        new WindowStyleHelper().applyActivityStyle(this);
        new ToolbarStyler().setupToolbar(this, mMainToolbar);
        setSupportActionBar(mMainToolbar);

        Intent intent = getIntent();
        // -1 marks a missing id: no fragment is shown and the title is skipped as well, so the
        // content stays empty until a fragment is shown by some other call.
        int fragmentId = intent.getIntExtra("fragment_to_be_shown", -1);
        if (fragmentId == -1) {
            Log.d(TAG, "Fragment's tag not provided Intent. Call showFragment() to show fragment manually!");
            return;
        }

        // An optional title under "actionbar_title"; createIntent never sets it.
        String title = intent.getStringExtra("actionbar_title");
        if (title != null) {
            setActionBarTitle(title);
        }

        // On recreation the fragment manager restores the fragment already shown, so a fragment is
        // added only on first creation.
        if (savedInstanceState == null) {
            showFragmentForId(fragmentId);
        }
    }

    public void setActionBarTitle(String title) {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Only ids 5 (change PIN), 6 (signature type) and 7 (e-Delivery folder) are handled; any other
     * id leaves the content empty.
     */
    protected void showFragmentForId(int id) {
        switch (id) {
            case 5:
                showChangePinFragment();
                break;
            case 6:
                showSignatureTypeFragment();
                break;
            case 7:
                replaceFragment(EflFolderWebViewFragment.newInstance(), EflFolderWebViewFragment.TAG, false);
                break;
        }
    }


    private void showChangePinFragment() {
        Intent intent = getIntent();
        SmartCard card = intent.getParcelableExtra("card_number");
        // Id 5 needs the card extra; without it this exception is thrown.
        if (card == null) {
            throw new RuntimeException("Wrong card");
        }

        ChangePinFragment fragment = ChangePinFragment.newInstance(card);
        replaceFragment(fragment, ChangePinFragment.TAG, false);
    }

    private void showSignatureTypeFragment() {
        SignatureTypeFragment fragment = SignatureTypeFragment.newInstance();
        replaceFragment(fragment, SignatureTypeFragment.TAG, false);
    }

    /**
     * backStackName serves as the fragment tag and, when isAddBackStack is true, as the back-stack
     * entry name. Every call in this class passes false, so the up arrow finishes the activity
     * unless another caller added an entry. commit() schedules the transaction rather than running
     * it at once.
     */
    public void replaceFragment(BaseFragment fragment, String backStackName, boolean isAddBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_view, fragment, backStackName);
        if (isAddBackStack) {
            transaction.addToBackStack(backStackName);
        }

        transaction.commit();
    }

    /**
     * Replaces the current screen with the change-PIN result, carrying the email, the outcome flag
     * and the phone number.
     */
    public void showResultChangePinFragment(String userEmail, boolean changePinStatus, String userPhoneNumber) {
        ResultChangePinFragment fragment =
                ResultChangePinFragment.newInstance(userEmail, changePinStatus, userPhoneNumber);
        replaceFragment(fragment, ResultChangePinFragment.TAG, false);
    }

    /**
     * The next change-PIN step, given the entered password and the card.
     */
    public void showChangePinConfirmFragment(String password, SmartCard card) {
        ChangePinConfirmFragment fragment = ChangePinConfirmFragment.newInstance(password, card);
        replaceFragment(fragment, ChangePinConfirmFragment.TAG, false);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the up arrow: it pops one back-stack entry if there is any, otherwise it closes
        // the activity.
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on creation.
        checkSessionExpiry();
    }
}
