/*
 * Shows the user's smart cards in a swipe-to-refresh list and keeps the list in step with the
 * server. The list is rebuilt from the session's cards through sortCards, which filters the cards
 * and groups them. fetchCards asks CertificateApiClient for cards, and each card it delivers is
 * merged into the session before the rows are refreshed or the list is rebuilt. The header's
 * chosen certificate is found by matching a hash stored in the user's settings against the
 * session's certificates. The adapter must exist before reloadCards runs, and the empty-state text
 * reads the list that reloadCards builds.
 */
package com.fenteto.certum.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.activities.CardActivity;
import com.fenteto.certum.activities.MultiFragmentActivity;
import com.fenteto.certum.models.AuthToken;
import com.fenteto.certum.models.CardState;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.CertificateType;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.views.adapters.CardAdapter;

import api.CertificateApiClient;
import api.ErrorCode;
import app.db.SettingsRepository;
import app.di2.ItemsListener;
import app.model.UserSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class CardFragment extends BaseFragment implements ItemsListener {

	@BindView(R.id.swipe_card)
	protected SwipeRefreshLayout mSwipeLayout;

	@BindView(R.id.recycler_view_card)
	protected RecyclerView mRecyclerViewCard;

	@BindView(R.id.no_card_text)
	protected TextView mNoCardText;

	@Inject
	protected CertificateApiClient cardPresenter;

	private CardAdapter adapter;

	/**
	 * Sorted and filtered list given to the adapter; replaced by each reloadCards and read by
	 * updateEmptyView, so it stays null until the first reload.
	 */
	private List<SmartCard> cards;

    /**
     * Points at this fragment, so item changes reported by CardAdapter reach onItemsChanged.
     */
    private ItemsListener navigationListener;

	private static String TAG = "CardFragment";

	public static CardFragment newInstance() {
		return new CardFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((CloudSignApp) getActivity().getApplication()).getAppComponent().inject(this);

        // The adapter receives this listener in setupRecyclerView, so it must be set first.
        navigationListener = this;

		// Order matters: reloadCards hands its list to the adapter created here, and
		// updateEmptyView reads the list that reloadCards creates.
		setupRecyclerView();
		reloadCards();
		setupSwipeRefresh();
		updateEmptyView();

		String title = getString(R.string.toolbar_title_my_cards_and_certificates);
		getActivity().setTitle(title);
	}

/**
 * Requires the host to be CardActivity; the cast fails in any other activity.
 */
@Override
	public void onItemsChanged(List<SmartCard> cards, int tag) {
		((CardActivity) getActivity()).showSelectedCards(cards, tag);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume first redraws from the cards already in the session, then asks the server,
		// whose replies update the list as they arrive.
		updateChosenCertText();
		reloadCards();
		fetchCards();
	}

	private void setupRecyclerView() {
		adapter = new CardAdapter(navigationListener);
		adapter.setOnCertClickListener(this::openCard);

		mRecyclerViewCard.setAdapter(adapter);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mRecyclerViewCard.setLayoutManager(layoutManager);
	}

	/**
	 * Checks only the LOCKED state, whereas sortCards also treats an extended card with zero PIN
	 * retries as locked.
	 */
	public static boolean isCardLocked(SmartCard smartCard) {
		CardState state = smartCard.getState();
		return state == CardState.LOCKED;
	}

	private void openCard(SmartCard smartCard) {
		Intent intent = MultiFragmentActivity.createIntent(getActivity(), 5, smartCard);
		startActivity(intent);
	}

	private void setupSwipeRefresh() {
		SwipeRefreshLayout.OnRefreshListener refreshListener = this::fetchCards;
		mSwipeLayout.setOnRefreshListener(refreshListener);
	}

	private void fetchCards() {
		// The spinner is turned off only in the onError or onSuccess of the callback built below.
		mSwipeLayout.setRefreshing(true);
		UserSession session = getSession();
		AuthToken token = session.getToken();
		CertificateApiClient.CardCallback callback = createCardListener();
		cardPresenter.fetchTasks(token, callback);
	}

	private CertificateApiClient.CardCallback createCardListener() {
		return new CertificateApiClient.CardCallback() {
			@Override
			public void onCard(SmartCard smartCard) {
				UserSession session = getSession();
				List<SmartCard> savedCards = session.getCards();
				// Membership uses SmartCard equality, so a card already held is updated in
				// place and only the rows are refreshed, while a new card forces a full re-sort.
				if (savedCards.contains(smartCard)) {
					session.updateCard(smartCard);
					adapter.refreshCards();
				} else {
					session.addCard(smartCard);
					reloadCards();
				}
			}

			@Override
			public void onError(ErrorCode errorCode) {
				// Clears the spinner and keeps whatever list is already shown.
				mSwipeLayout.setRefreshing(false);
				showToast(R.string.toast_unable_to_load_cards);
			}

			@Override
			public void onSuccess() {
				// The stored default certificate may only now exist among the fetched cards, so
				// its header text is looked up again.
				updateChosenCertText();
				mSwipeLayout.setRefreshing(false);
			}
		};
	}


	/**
	 * sortCards returns a new list, so the cleared list is replaced rather than refilled.
	 */
	private void reloadCards() {
		if(cards == null) {
			cards = new ArrayList<>();
		}
		cards.clear();
		List<SmartCard> cardSet = getSession().getCards();
		cards = sortCards(cardSet);
		adapter.setCards(cards);

		updateEmptyView();
	}

	/**
	 * Compares the hash saved in the user's settings, which are looked up by the hash of the user
	 * id, with each certificate's hashCode; the first match sets the header text and ends the
	 * search.
	 */
	private void updateChosenCertText() {
		SettingsRepository settingsRepository = new SettingsRepository();
		String username = getSession().getUserId();
		UserSettings userSettings = settingsRepository.findByHash(username.hashCode());

		if(userSettings == null){
			Log.d("SQLite: CardFragment", "User is null");
			return;
		}

		// 0 means no default was chosen; a nonzero value that matches no certificate falls through
		// and leaves the header as it is.
		int hashCodeCert = userSettings.getDefaultCertificate();

		List<SmartCard> cardList = getSession().getCards();
		for(SmartCard smartCard : cardList){
			List<CertificateInfo> certificates = smartCard.getCertificates();
			for(CertificateInfo certInfo : certificates){
				String cName = certInfo.getCommonName();
				// strip escaping backslashes from the common name
				if(cName.contains("\\")) {
					cName = cName.replace("\\", "");
				}

				int hashCertInfo = certInfo.hashCode();
				if(hashCodeCert == hashCertInfo){
					// found a certificate, else remain unchanged
					// The hash is what the header hands to the choice, which checks that certificate.
					adapter.setChosenCert(cName, hashCertInfo);
					return;
				}
			}
		}

		// if it could not be found yet, then indicate Not specified with id 0
		if(hashCodeCert == 0){
			// getString needs an attached fragment, and this method also runs from the fetch
			// callback.
			if(isAdded()) {
				String notSpecified = getString(R.string.value_not_specified);
				adapter.setChosenCert(notSpecified, 0);
				adapter.setPosition(0);
			}
		}
	}

	/**
	 * Drops uninitialized cards and cards left with no in-date certificate; the rest are grouped
	 * qualified, non-qualified, then locked, keeping the session's order within each group.
	 */
	public static List<SmartCard> sortCards(List<SmartCard> cardList) {
		// sorting cards: qualified first, then non qualified, locked last
		Log.d(TAG, "getSortedCardList -> cardList.size: " + cardList.size());
		List<SmartCard> sortedCardList = new ArrayList<>();
		List<SmartCard> lockedCards = new ArrayList<>();
		List<SmartCard> qualifiedCards = new ArrayList<>();
		List<SmartCard> nonQualifiedCards = new ArrayList<>();

		for (SmartCard cur : cardList) {
			if (cur.getState().equals(CardState.UNINITIALIZED)) {
				continue;
			}

			// Removes certificates from the card object passed in, so the caller's list elements
			// lose them too; a card left with none is skipped.
			cur = removeInvalidCertificates(cur);

			if(cur.getCertificates().size() == 0){
				continue;
			}

			boolean isLocked;
			// Extended cards also count as locked once no PIN retries remain, so a non-LOCKED
			// extended card with 0 retries goes to the locked group.
			if(cur.isExtended()){
				isLocked = cur.getState().equals(CardState.LOCKED) || cur.getPinRetries() == 0;
			}
			else {
				isLocked = cur.getState().equals(CardState.LOCKED);
			}
			boolean isQualified = cur.getType().equals(CertificateType.QUALIFIED);
			if (isLocked) {
				// locked is last
				// qualified as first
				// non qualified as one after qualified
				lockedCards.add(cur);
			} else if (isQualified) {
				qualifiedCards.add(cur);
			} else {
				nonQualifiedCards.add(cur);
			}
		}

		// Example: the input [locked qualified Q, non-qualified A, qualified B] comes out as [B,
		// A, Q].
		sortedCardList.addAll(qualifiedCards);
		sortedCardList.addAll(nonQualifiedCards);
		sortedCardList.addAll(lockedCards);
		Log.d(TAG, "getSortedCardList -> return  cardList.size: " + sortedCardList.size());
		return sortedCardList;
	}

	/**
	 * A certificate is kept only if notBefore <= now <= notAfter, with both ends inclusive.
	 * Removals are collected first so the certificate list is not changed while it is iterated.
	 */
	private static SmartCard removeInvalidCertificates(SmartCard cur) {
		List<CertificateInfo> tempCertInfoList = new ArrayList<>();
		for (CertificateInfo certInfo : cur.getCertificates()) {
			long currentTime = new Date().getTime();
			long beginTime = certInfo.getNotBefore().getTime();
			long endTime = certInfo.getNotAfter().getTime();

			boolean validDate = endTime >= currentTime && beginTime <= currentTime;

            if (!validDate) {
				tempCertInfoList.add(certInfo);
			}
		}
		for (CertificateInfo certInfo : tempCertInfoList) {
			cur.removeCertificate(certInfo);
		}
		return cur;
	}

	private void updateEmptyView() {
		// Needs cards to be set, so it may only run after reloadCards.
		boolean empty = cards.size() == 0;
		if (empty) {
			mNoCardText.setVisibility(View.VISIBLE);
		} else {
			mNoCardText.setVisibility(View.GONE);
		}
	}
}
