/*
 * Shows the user's cards. onCreate places a CardFragment in the container, and showSelectedCards
 * replaces it with a CardSelectedFragment on the back stack. Leaving that view by back or the home
 * item goes through onBackPressed, which first has the fragment save the default certificate. Each
 * resume checks session expiry and applies the window style again.
 */
package com.fenteto.certum.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.fragments.CardFragment;
import com.fenteto.certum.fragments.CardSelectedFragment;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ToolbarStyler;
import com.fenteto.certum.utils.WindowStyleHelper;

import java.util.List;

/**
 * Activity for showing card container and cards list.
 */

public class CardActivity extends BaseSessionActivity {
    /**
     * Bound by ButterKnife in onCreate and then given the cards-and-certificates title.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static Intent createLaunchIntent(Context from) {
        Intent intent = new Intent(from, CardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The tag is how onBackPressed finds this fragment again. The back stack entry makes back
     * return to the card list.
     */
    public void showSelectedCards(List<SmartCard> cards, int selectedCardIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container,
                CardSelectedFragment.newInstance(cards, selectedCardIndex),
                "Card_selected_fragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The lookup gives null while the list is shown, so saving happens only when leaving the
        // selected view.
        CardSelectedFragment cardSelectedFragment = (CardSelectedFragment)
                getSupportFragmentManager().findFragmentByTag("Card_selected_fragment");
        if (cardSelectedFragment != null) cardSelectedFragment.saveDefaultCert();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certs);
        ButterKnife.bind(this);
        ToolbarStyler toolbarStyler = new ToolbarStyler();
        toolbarStyler.setupToolbarWithTitleRes(this, toolbar,
                R.string.toolbar_title_my_cards_and_certificates);
        // A recreated screen keeps the fragments that the system restored.
        if (savedInstanceState != null) {
            return;
        }
        // Not put on the back stack, so back from the list closes the activity.
        CardFragment cardFragment = CardFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.container, cardFragment, null).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, so it also saves the default certificate, and the event
        // is not consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkSessionExpiry();
        WindowStyleHelper windowStyleHelper = new WindowStyleHelper();
        windowStyleHelper.applyActivityStyle(this);
    }
}
