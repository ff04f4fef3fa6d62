/*
 * Lists the certificates of several smart cards in a RecyclerView, preselects the one whose hash
 * code was passed in, and lets the user confirm a choice with the Next button. The cards and the
 * hash arrive as fragment arguments and are read in onViewCreated. The adapter reports each pick
 * through the ResultListener callbacks, which update the selected card, rebind Next and publish
 * the pick. Two lazily created subjects carry picks and confirmations to subscribers; if no one
 * has subscribed, the event is dropped.
 */
package com.fenteto.certum.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.views.adapters.SignaturesCardsAdapter;

import java.util.ArrayList;
import java.util.List;

import app.di2.ResultListener;

import events.EventSubject;

import rx.Subscription;
import rx.functions.Action1;

public class SignaturesCardSelectedFragment extends BaseFragment implements ResultListener {

    @BindView(R.id.recycler_view_signatures_default_cert)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.button_next)
    protected Button mButtonNext;

    @BindView(R.id.text_chosen_cert)
    protected TextView mTextChosenCert;

    /**
     * Filled from the arguments in onViewCreated and shared with the adapter.
     */
    private List<SmartCard> cardList;

    private EventSubject<CertificateInfo> selectionSubject;

    private EventSubject<CertificateInfo> confirmSubject;

    /**
     * The card holding the most recently matched certificate; onConfirmClick checks it for a lock.
     * It is left unchanged when a lookup finds nothing.
     */
    private SmartCard selectedCard;

    private void publishSelection(CertificateInfo cert) {
        final EventSubject<CertificateInfo> selectionSubject = this.selectionSubject;
        if (selectionSubject != null) {
            selectionSubject.onNext(cert);
        }
    }

    private void bindConfirmClick(CertificateInfo cert) {
        // Replaces any earlier listener, so Next confirms the certificate bound most recently.
        mButtonNext.setOnClickListener(v -> onConfirmClick(cert, v));
    }

    // Also remembers the card that holds the matching certificate.
    private CertificateInfo findCertByHash(int certHashCode) {
        // Scans cards in list order and their certificates in order, and returns the first whose
        // hashCode matches. For example, if 42 belongs to the second card's first certificate,
        // selectedCard becomes the second card. If two certificates share a hash, the first one
        // found wins.
        for (SmartCard card : cardList) {
            for (CertificateInfo cert : card.getCertificates()) {
                if (cert.hashCode() == certHashCode) {
                    selectedCard = card;
                    return cert;
                }
            }
        }

        return null;
    }

    private void onConfirmClick(CertificateInfo cert, View view) {
        // With no confirm subscriber the click does nothing, not even the lock check.
        if (confirmSubject != null) {
            if (CardFragment.isCardLocked(selectedCard)) {
                showErrorAlert(R.string.alert_message_blocked_certificate);
                return;
            }

            confirmSubject.onNext(cert);
        }
    }

    public static SignaturesCardSelectedFragment newInstance(
            List<SmartCard> cardList, int selectedCertHash) {
        Bundle args = new Bundle();
        // The raw cast requires the caller's list to really be an ArrayList.
        args.putParcelableArrayList("list_card", (ArrayList) cardList);
        args.putInt("cert_hash", selectedCertHash);

        SignaturesCardSelectedFragment fragment = new SignaturesCardSelectedFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The subject is created on the first subscribe; publishSelection discards picks made before
     * then.
     */
    public Subscription subscribeSelection(Action1<CertificateInfo> actionEvent) {
        if (selectionSubject == null) {
            selectionSubject = EventSubject.create();
        }

        return selectionSubject.subscribe(actionEvent);
    }

    public Subscription subscribeConfirm(Action1<CertificateInfo> actionEvent) {
        if (confirmSubject == null) {
            confirmSubject = EventSubject.create();
        }

        return confirmSubject.subscribe(actionEvent);
    }

    @Override
    public void onStatusChanged(int status) {
        // The status is used directly as a View visibility constant, such as View.VISIBLE or
        // View.GONE.
        mTextChosenCert.setVisibility(status);
        mButtonNext.setVisibility(status);
    }

    @Override
    public void onResult(CertificateInfo cert) {
        // A null result skips the lookup and rebinding, so Next keeps confirming the previous
        // certificate, but null is still published.
        if (cert != null) {
            findCertByHash(cert.hashCode());
            bindConfirmClick(cert);
        }
        publishSelection(cert);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment_signatures_card_selected, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_select_certificate);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String title = getString(R.string.title_select_certificate);

        final Activity activity = getActivity();
        activity.setTitle(title);

        final Bundle args = getArguments();
        // This must come before findCertByHash, which iterates cardList.
        cardList = args.getParcelableArrayList("list_card");

        final int certHash = args.getInt("cert_hash");
        // Null when no certificate has this hash; Next then has no listener until the adapter
        // reports a pick.
        final CertificateInfo defaultCert = findCertByHash(certHash);

        if (defaultCert != null) {
            bindConfirmClick(defaultCert);
        }

        final SignaturesCardsAdapter adapter = new SignaturesCardsAdapter(
                cardList, defaultCert, this);
        mRecyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(layoutManager);
    }
}
