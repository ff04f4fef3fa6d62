/*
 * Lets the user pick a default certificate from the certificates of the passed cards, or no
 * certificate. The cards and the currently stored certificate hash arrive as arguments, and the
 * matching certificate is preselected in the list. DefaultCertAdapter reports taps through
 * onProgress, and saveDefaultCert writes the choice's hashCode, or 0 for none, to the user's
 * settings. Nothing is stored until saveDefaultCert is called.
 */
package com.fenteto.certum.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.CloudSignApp;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.views.adapters.DefaultCertAdapter;

import app.db.SettingsRepository;
import app.di2.ProgressListener;
import app.model.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class CardSelectedFragment extends BaseFragment implements ProgressListener {

	@BindView(R.id.recycler_view_default_cert)
	protected RecyclerView mRecyclerViewDefaultCert;

	@BindView(R.id.no_card_text)
	protected TextView mNoCardText;

	private List<SmartCard> cards;

	/**
	 * Current choice; null means no certificate.
	 */
	private CertificateInfo selectedCert;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_selected, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	public static CardSelectedFragment newInstance(List<SmartCard> cards, int certHash) {
		Bundle args = new Bundle();
		// The cast requires callers to pass an ArrayList; any other List implementation throws
		// ClassCastException.
		args.putParcelableArrayList("list_card", (ArrayList<SmartCard>) cards);
		args.putInt("cert_hash", certHash);

		CardSelectedFragment fragment = new CardSelectedFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Activity activity = getActivity();
		((CloudSignApp) activity.getApplication()).getAppComponent().inject(this);
		activity.setTitle(getString(R.string.title_default_cert));

		Bundle arguments = getArguments();

		cards = arguments.getParcelableArrayList("list_card");
		int certHash = arguments.getInt("cert_hash");
		// A hash that matches no certificate yields null, so the adapter starts with no
		// certificate marked.
		CertificateInfo defaultCert = findCertByHash(certHash);
		// Back without a new choice keeps the current default.
		selectedCert = defaultCert;

		DefaultCertAdapter adapter = new DefaultCertAdapter(cards, this, defaultCert);
		mRecyclerViewDefaultCert.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		mRecyclerViewDefaultCert.setLayoutManager(layoutManager);

		updateEmptyView();
	}

	/**
	 * Scans the cards in order and returns the first certificate whose hashCode equals certHash,
	 * or null.
	 */
	private CertificateInfo findCertByHash(int certHash) {
		for(SmartCard smartCard : cards){
			List<CertificateInfo> certificates = smartCard.getCertificates();
			for(CertificateInfo certInfo : certificates){
				int hashCertInfo = certInfo.hashCode();
				if(certHash == hashCertInfo){
					return certInfo;
				}
			}
		}
		return null;
	}

	@Override
	public void onProgress(int groupPosition, int childPosition) {
		// group 0 stands for "no certificate"
		if (groupPosition == 0)
		{
			selectedCert = null;
		}
		else {
			// The other groups are shifted by one to index cards; for example, groupPosition 2
			// with childPosition 1 selects the second certificate of cards.get(1).
			groupPosition -= 1;
			SmartCard card = cards.get(groupPosition);
			List<CertificateInfo> certInfos = card.getCertificates();
			selectedCert = certInfos.get(childPosition);
		}
	}

	/**
	 * Settings are looked up by the hash of the user id; without a stored row the method returns
	 * and nothing is saved.
	 */
	public void saveDefaultCert(){
		SettingsRepository settingsRepository = new SettingsRepository();
		String username = getSession().getUserId();
		UserSettings userSettings = settingsRepository.findByHash(username.hashCode());

		if(userSettings == null){
			Log.d("SQLite: CardSelectedFra", "User is null");
			return;
		}

		CertificateInfo item = selectedCert;
		int chosenCertId;
		if(item == null){
			// user did not choose any certificate
			chosenCertId = 0;
		}
		else{
			chosenCertId = item.hashCode();
		}

		userSettings.setDefaultCertificate(chosenCertId);
		settingsRepository.save(userSettings);
	}

	private void updateEmptyView() {
		boolean empty = cards.isEmpty();
		if (empty) {
			mNoCardText.setVisibility(View.VISIBLE);
		} else {
			mNoCardText.setVisibility(View.GONE);
		}
	}
}
