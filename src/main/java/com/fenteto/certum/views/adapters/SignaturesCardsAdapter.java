/*
 * Shows smart cards and their certificates as a RecyclerView list and lets the user pick one
 * certificate, reporting it through a ResultListener. The constructor builds two item lists: a
 * full list of card headers, each followed by that card's certificates, and, when a certificate is
 * preselected, a compact list holding only that certificate, its card serial and a final "choose
 * other" marker. showAll decides which list getItemCount, getItemViewType and onBindViewHolder
 * read; it starts true only when nothing is preselected, and once true it stays true. Clicking a
 * certificate row or the marker updates the selection, notifies the listener and redraws every
 * row.
 */
package com.fenteto.certum.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.models.CardState;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.simplysign.R;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.di2.ResultListener;

public class SignaturesCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header row for one card: a label text plus a lock icon whose visibility the adapter sets.
     */
    protected static class ViewHolderUp extends RecyclerView.ViewHolder {

        @BindView(R.id.text_card_label)
        protected AppCompatTextView textCardLabel;
        @BindView(R.id.locked_card)
        protected ImageView lockedCard;

        protected ViewHolderUp(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setLabel(String label) {
            this.textCardLabel.setText(label);
        }

        private void setLockedVisibility(int visibility) {
            this.lockedCard.setVisibility(visibility);
        }
    }

    /**
     * Non-static inner class, so each instance belongs to an adapter; fullItems holds one per
     * card, carrying the serial number and whether the card state is LOCKED.
     */
    protected class CardHeader {
        private String label;
        private boolean locked;

        public CardHeader(String label, boolean locked) {
            this.label = label;
            this.locked = locked;
        }

        private String getLabel() {
            return label;
        }

        private boolean isLocked() {
            return locked;
        }
    }

    /**
     * Row with one text; in compact mode a click on it switches the list to all cards.
     */
    protected static class ViewHolderChooseOtherCert extends RecyclerView.ViewHolder {

        @BindView(R.id.text_choose_other_certificate)
        protected TextView textChooseOtherCertificate;

        private void setOnChooseClick(View.OnClickListener listener) {
            textChooseOtherCertificate.setOnClickListener(listener);
        }

        private ViewHolderChooseOtherCert(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Certificate row with owner, serial number, expiry date, a radio button showing the
     * selection, and a container that takes the click.
     */
    protected static class ViewHolderCert extends RecyclerView.ViewHolder {

        @BindView(R.id.text_owner_name)
        protected AppCompatTextView textOwnerName;
        @BindView(R.id.text_cert_number)
        protected AppCompatTextView textCertNumber;
        @BindView(R.id.text_expiration_date)
        protected AppCompatTextView textExpirationDate;
        @BindView(R.id.container_signature_cert)
        protected LinearLayout containerSignatureCert;
        @BindView(R.id.radio_button_signatures)
        protected AppCompatRadioButton radioButtonSignatures;

        private void setChecked(boolean checked) {
            this.radioButtonSignatures.setChecked(checked);
        }

        private void setClickable(boolean clickable) {
            this.radioButtonSignatures.setClickable(clickable);
        }

        private void setOnContainerClick(View.OnClickListener listener) {
            this.containerSignatureCert.setOnClickListener(listener);
        }

        private void setCertNumber(String certNumber) {
            this.textCertNumber.setText(certNumber);
        }

        private void setExpirationDate(String expirationDate) {
            this.textExpirationDate.setText(expirationDate);
        }

        private void setOwnerName(String ownerName) {
            this.textOwnerName.setText(ownerName);
        }

        private void setRadioVisibility(int visibility) {
            this.radioButtonSignatures.setVisibility(visibility);
        }

        protected ViewHolderCert(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Mixed item list whose entries' runtime types decide the view types, so it holds only
     * CardHeader and CertificateInfo objects.
     */
    private List<Object> fullItems;
    /**
     * Holds serial Strings, CertificateInfo entries and the "VIEW_HOLDER_OTHER" marker; it stays
     * null when no certificate was preselected, and in that case showAll is true for the adapter's
     * whole life, so this list is never read.
     */
    private List<Object> compactItems;
    private boolean showAll;
    /**
     * Expiry dates are rendered as yyyy-MM-dd in the device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Current choice, which may be null; bindCert checks the radio of the row whose certificate
     * matches it.
     */
    private CertificateInfo selectedCert;
    private ResultListener selector;

    /**
     * Example: card A with certificates c1 and c2 and card B with c3 give [header A, c1, c2,
     * header B, c3], five rows with view types 0, 1, 1, 0, 1.
     */
    private void buildFullList(List<SmartCard> cards) {
        this.fullItems = new ArrayList<>();
        for (SmartCard card : cards) {
            String serialNumber = card.getSerialNumber();
            boolean locked = card.getState().equals(CardState.LOCKED);
            SignaturesCardsAdapter.CardHeader cardHeader = new SignaturesCardsAdapter.CardHeader(serialNumber, locked);
            this.fullItems.add(cardHeader);
            for (CertificateInfo cert : card.getCertificates()) {
                this.fullItems.add(cert);
            }
        }
    }

    /**
     * The break stops at the first match inside a card, but later cards are still searched.
     * Example: a certificate found only on card A gives [A's serial, cert, "VIEW_HOLDER_OTHER"]
     * with view types 0, 1, 3; if no card holds it, only the marker row remains.
     */
    private void buildCompactList(List<SmartCard> cards, CertificateInfo certificate) {
        this.compactItems = new ArrayList<>();
        for (SmartCard card : cards) {
            for (CertificateInfo cert : card.getCertificates()) {
                if (certificate.equals(cert)) {
                    String serialNumber = card.getSerialNumber();
                    this.compactItems.add(serialNumber);
                    this.compactItems.add(cert);
                    break;
                }
            }
        }
        this.compactItems.add("VIEW_HOLDER_OTHER");
    }

    /**
     * The full list is always built, so switching to all cards later needs no rebuild.
     */
    public SignaturesCardsAdapter(List<SmartCard> cards, CertificateInfo certificate, ResultListener selector) {
        if (certificate == null) {
            this.showAll = true;
        } else {
            this.buildCompactList(cards, certificate);
        }
        this.buildFullList(cards);
        this.selectedCert = certificate;
        this.selector = selector;
    }

    /**
     * Sets showAll for good, reports the current selection again, passes View.GONE as the
     * listener's status and redraws every row from fullItems.
     */
    private void onOtherCertClicked(View source) {
        this.showAll = true;
        this.selector.onResult(this.selectedCert);
        this.selector.onStatusChanged(View.GONE);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (this.showAll) {
            return this.fullItems.size();
        } else {
            return this.compactItems.size();
        }
    }

    /**
     * Certificates map to 1, the marker to 3, and anything else, a CardHeader or a serial String,
     * to 0. CardHeader does not override equals, so it never equals the marker.
     */
    @Override
    public int getItemViewType(int position) {
        Object item;
        if (this.showAll) {
            item = this.fullItems.get(position);
        } else {
            item = this.compactItems.get(position);
        }
        boolean isCertificate = item instanceof CertificateInfo;
        boolean isOtherMarker = item.equals("VIEW_HOLDER_OTHER");

        if (isCertificate) {
            return 1;
        } else if (isOtherMarker) {
            return 3;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the item, picks the branch; this lines up because
        // onCreateViewHolder built the holder from getItemViewType for the same position.
        Context context = holder.itemView.getContext();

        boolean isHeader = holder instanceof ViewHolderUp;
        boolean isCertificate = holder instanceof ViewHolderCert;

        if (this.showAll) {
            if (isHeader) {
                CardHeader header = (CardHeader) this.fullItems.get(position);
                String label = context.getString(R.string.text_card_label_text) + header.getLabel();
                ViewHolderUp viewHolderUp = (ViewHolderUp) holder;
                viewHolderUp.setLabel(label);
                if (header.isLocked()) {
                    viewHolderUp.setLockedVisibility(View.VISIBLE);
                } else {
                    viewHolderUp.setLockedVisibility(View.GONE);
                }
            } else if (isCertificate) {
                CertificateInfo certInfo = (CertificateInfo) this.fullItems.get(position);
                ViewHolderCert viewHolderCert = (ViewHolderCert) holder;
                this.bindCert(viewHolderCert, context, certInfo);
                viewHolderCert.setRadioVisibility(View.VISIBLE);
            }
        } else {
            boolean isChooseOtherView = holder instanceof ViewHolderChooseOtherCert;
            // Runs on every bind in compact mode, so the listener receives View.VISIBLE repeatedly
            // while that mode lasts.
            selector.onStatusChanged(View.VISIBLE);

            if (isHeader) {
                // In compact mode a header entry is the serial String itself, and the lock icon's
                // visibility is not touched.
                String label = context.getString(R.string.text_card_label_text) + (String) this.compactItems.get(position);
                ViewHolderUp viewHolderUp = (ViewHolderUp) holder;
                viewHolderUp.setLabel(label);
            } else if (isCertificate) {
                CertificateInfo certInfo = (CertificateInfo) this.compactItems.get(position);
                ViewHolderCert viewHolderCert = (ViewHolderCert) holder;
                this.bindCert(viewHolderCert, context, certInfo);
                // Removes the container click that bindCert just set, so the compact certificate
                // row cannot be reselected; its radio is hidden.
                viewHolderCert.setOnContainerClick(null);
                viewHolderCert.setRadioVisibility(View.GONE);
            } else if (isChooseOtherView) {
                ((ViewHolderChooseOtherCert) holder).setOnChooseClick(this::onOtherCertClicked);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        Context context = parent.getContext();
        switch (viewType) {
            case 1 -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_card_cert_signatures, parent, false);
                return new ViewHolderCert(view);
            }
            case 3 -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_other_cert, parent, false);
                return new ViewHolderChooseOtherCert(view);
            }
            case 0 -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_card_up_signatures, parent, false);
                return new ViewHolderUp(view);
            }
            // getItemViewType yields only 0, 1 or 3, so the adapter's own types never reach this
            // branch.
            default -> {
                return null;
            }
        }
    }

    private void bindCert(ViewHolderCert holder, Context context, CertificateInfo certificate) {

        String owner = certificate.getCommonName();
        // Every backslash is removed from the common name before it is shown.
        if (owner.contains("\\")) {
            owner = owner.replace("\\", "");
        }
        holder.setOwnerName(owner);

        String serialNumberLabel = context.getString(R.string.certificate_certificate_number);
        BigInteger certificateSerialNumber = certificate.getCertificate().getSerialNumber();
        // Example: serial 0xABC gives "abc", an odd length, so "0abc" turns into "0a bc " after
        // the pair replacement, with a trailing space; "1f2e" turns into "1f 2e ".
        String serialConverted = certificateSerialNumber.toString(16);

        // hex digits are padded to an even count and shown in pairs separated by spaces
        holder.setCertNumber(serialConverted.length() % 2 == 1 ?
                serialNumberLabel + ("0" + serialConverted).replaceAll("..", "$0 ") :
                serialNumberLabel + serialConverted.replaceAll("..", "$0 "));

        Date date = certificate.getNotAfter();
        String dateFormatted = this.dateFormat.format(date);

        String expirationDateLabel = context.getString(R.string.certificate_expiration_date);

        holder.setExpirationDate(expirationDateLabel + dateFormatted);

        // The container, not the radio, takes clicks; the radio is made unclickable and unchecked
        // first so that a recycled holder does not keep an old check.
        holder.setOnContainerClick(v -> this.onCertClicked(certificate, v));
        holder.setClickable(false);
        holder.setChecked(false);

        // With no selection every row stays unchecked.
        if (this.selectedCert == null) {
            return;
        }

        // A match is decided only by equal hashCode values, not by equals.
        boolean isMatched = this.selectedCert.hashCode() == certificate.hashCode();
        if (isMatched) {
            holder.setChecked(true);
        }
    }

    /**
     * Reports the choice before storing it, then redraws all rows so that bindCert checks only the
     * new row.
     */
    private void onCertClicked(CertificateInfo certificateInfo, View view) {
        this.selector.onResult(certificateInfo);
        this.selectedCert = certificateInfo;
        this.notifyDataSetChanged();
    }
}
