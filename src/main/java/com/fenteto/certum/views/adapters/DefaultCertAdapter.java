/*
 * Shows a single-choice list: a first row whose radio is checked when no certificate is picked,
 * then one row per smart card listing its certificates with radio buttons. The items list holds a
 * marker string at index 0 and SmartCard objects after it, and view type, holder creation and
 * binding all branch on that. selectedCert is the shared choice: tapping a certificate sets it and
 * tapping the first row clears it. Each tap reports a position pair to the ProgressListener and
 * then rebinds every row so that all the radios follow the new choice.
 */
package com.fenteto.certum.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.models.CardState;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.simplysign.R;

import app.di2.ProgressListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DefaultCertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String VIEW_HOLDER_UP_ID = "ViewHolderUp";

    /**
     * Position 0 is always the marker, so each card sits one place after its index in the
     * constructor's list. For example, two cards give [marker, cardA, cardB], and cardB is at
     * position 2.
     */
    private List<Object> items = new ArrayList<>();
    private ProgressListener listener;
    /**
     * A null value means the first row is the choice. When rows are bound, each certificate is
     * compared to this value with equals.
     */
    private CertificateInfo selectedCert;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * The last reported positions. onUpToggled reuses childPosition as the second value it
     * reports.
     */
    private int groupPosition;
    private int childPosition;

    /**
     * The marker is added before the cards so that card positions start at 1. addAll copies the
     * card references into this adapter's own list.
     */
    public DefaultCertAdapter(List<SmartCard> items, ProgressListener listener, CertificateInfo certificate) {
        this.items.add(VIEW_HOLDER_UP_ID);
        this.listener = listener;
        selectedCert = certificate;
        this.items.addAll(items);
    }

    /**
     * The group is the card's adapter position, so it includes the marker's offset, and the child
     * is the certificate's index within that card. notifyDataSetChanged rebinds every row, which
     * leaves only the certificate equal to info checked.
     */
    private void onCertSelected(int groupPosition, int childPosition, CertificateInfo info, View v) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        listener.onProgress(groupPosition, childPosition);
        selectedCert = info;
        notifyDataSetChanged();
    }

    /**
     * The rebind that follows calls bindUpHolder, which checks this radio again because
     * selectedCert is now null.
     */
    private void onUpToggled(ViewHolderUp holder, int position, View v) {
        holder.setChosen(!holder.isChosen());
        listener.onProgress(position, childPosition);
        selectedCert = null;
        notifyDataSetChanged();
    }

    private void bindCertHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        SmartCard card = (SmartCard) items.get(position);
        final ViewHolderCert certHolder = (ViewHolderCert) holder;
        final String cardLabel = card.getSerialNumber();
        // The card label is the resource text followed directly by the card's serial number.
        certHolder.setKindText(context.getString(R.string.text_card_label_text) + cardLabel);

        if (card.getState().equals(CardState.LOCKED)) {
            certHolder.setLockedVisibility(View.VISIBLE);
        } else {
            certHolder.setLockedVisibility(View.GONE);
        }

        // Holders are recycled, so without this a reused row would show the previous card's
        // certificates ahead of this card's.
        certHolder.clearCerts();
        final List<CertificateInfo> certificates = card.getCertificates();
        int size = certificates.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final CertificateInfo certificateInfo = certificates.get(i);
                View certChild = View.inflate(context, R.layout.item_cert_default, null);
                bindName(certChild, certificateInfo);
                bindCertNumber(certChild, certificateInfo, context);
                bindExpirationDate(certChild, certificateInfo, context);

                final RadioButton certRadio = certChild.findViewById(R.id.radio_cert_default);
                certRadio.setChecked(false);
                // A radio is checked only when a certificate is selected and equals this one, so
                // at most one radio per matching certificate is lit.
                if (selectedCert != null && certificateInfo.equals(selectedCert)) {
                    certRadio.setChecked(true);
                }

                // i is copied into a final local so the lambda can capture it. The captured
                // position includes the marker offset, so the first card reports group 1.
                final int childPosition = i;
                // Taps are taken on the date container, not on the radio button itself.
                certChild.findViewById(R.id.container_date_cert).setOnClickListener(v -> onCertSelected(position, childPosition, certificateInfo, v));
                certHolder.addCertView(certChild);
            }
        }
    }

    private void bindUpHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolderUp upHolder = (ViewHolderUp) holder;
        // The radio is checked exactly when selectedCert is null.
        upHolder.setChosen(false);
        if (selectedCert == null) {
            upHolder.setChosen(true);
        }
        final int upPosition = position; //for lambda expression
        upHolder.changeCertLayout.setOnClickListener(v -> onUpToggled(upHolder, upPosition, v));
    }

    private void bindCertNumber(View view, CertificateInfo info, Context context) {
        TextView certNumber = view.findViewById(R.id.cert_number);
        // The serial is rendered as hex, padded to an even length and split into byte pairs. For
        // example, "abc" has odd length, becomes "0abc", and is shown as "0a bc " with a trailing
        // space after each pair.
        String number = info.getCertificate().getSerialNumber().toString(16);
        String certificateNumberString = context.getString(R.string.certificate_certificate_number);
        int length = number.length();
        String text;
        if (length % 2 == 1) {
            text = certificateNumberString + ("0" + number).replaceAll("..", "$0 ");
        } else {
            text = certificateNumberString + number.replaceAll("..", "$0 ");
        }
        certNumber.setText(text);
    }

    private void bindExpirationDate(View view, CertificateInfo info, Context context) {
        TextView expirationDate = view.findViewById(R.id.expiration_date);
        Date notAfter = info.getNotAfter();
        // The date uses the yyyy-MM-dd pattern with the device's default locale.
        String date = dateFormat.format(notAfter);
        expirationDate.setText(context.getString(R.string.certificate_expiration_date) + date);
    }

    private void bindName(View view, CertificateInfo info) {
        TextView nameTextView = view.findViewById(R.id.name);
        String name = info.getCommonName();
        // Every backslash is removed from the common name, so "A\, B" is shown as "A, B".
        if (name.contains("\\")) {
            name = name.replace("\\", "");
        }
        nameTextView.setText(name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns 0 only for the marker string and 1 for every card. onCreateViewHolder inflates the
     * first-row layout for 0 and the card layout for anything else.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        if (object.equals(VIEW_HOLDER_UP_ID)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by holder class, not by view type. The two agree because
        // onCreateViewHolder builds the holder class from the type.
        boolean isHolderCert = holder instanceof ViewHolderCert;
        boolean isHolderUp = holder instanceof ViewHolderUp;

        if (isHolderCert) {
            bindCertHolder(holder, position);
        } else if (isHolderUp) {
            bindUpHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_card_up_default, parent, false);
            return new ViewHolderUp(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false);
            return new ViewHolderCert(view);
        }
    }

    /**
     * A card row whose certificate children are rebuilt inside certsContainer on each bind.
     */
    static class ViewHolderCert extends RecyclerView.ViewHolder {

        @BindView(R.id.kind_of_card) protected TextView kindOfCard;
        @BindView(R.id.certs_container) protected LinearLayout certsContainer;
        @BindView(R.id.locked_card) protected ImageView lockedCardIcon;

        private ViewHolderCert(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void clearCerts() {
            certsContainer.removeAllViews();
        }

        private void setKindText(String text) {
            kindOfCard.setText(text);
        }

        private void addCertView(View view) {
            certsContainer.addView(view);
        }

        private void setLockedVisibility(int visibility) {
            lockedCardIcon.setVisibility(visibility);
        }
    }

    /**
     * The first row, whose radio stands for "no certificate chosen".
     */
    static class ViewHolderUp extends RecyclerView.ViewHolder {

        @BindView(R.id.change_cert_layout) protected View changeCertLayout;
        @BindView(R.id.radio_up) protected AppCompatRadioButton radioUp;
        @BindView(R.id.chosen_cert_text) protected TextView chosenCertText;

        private ViewHolderUp(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setChosen(boolean chosen) {
            this.radioUp.setChecked(chosen);
        }

        private boolean isChosen() {
            return this.radioUp.isChecked();
        }
    }
}
