/*
 * Feeds a RecyclerView with one header row followed by one row per smart card. The items list
 * always starts with a marker string, which maps to view type 0, while each card maps to type 1,
 * so adapter position p shows cards.get(p - 1). setCards rebuilds both lists and redraws them, and
 * setChosenCert and setPosition only store values that the header uses on its next bind or click.
 * A card row lists each certificate's name, grouped hex serial number and expiry date, and can add
 * a change-PIN link on the last certificate.
 */
package com.fenteto.certum.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.di2.ItemsListener;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.models.CardState;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.SmartCard;
import com.fenteto.certum.simplysign.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Receives the full card list and the stored position when the header's change-cert layout is
   * clicked.
   */
  private ItemsListener cardSelector;
  private OnCertClickListener listener;

  /**
   * Holds the header marker at index 0, followed by the same cards as cards; its size is the item
   * count.
   */
  private List<Object> items;
  private List<SmartCard> cards;

  /**
   * Holds the header's text; while it is null, bindUpHolder leaves the header's text untouched.
   */
  private String chosenCertText;
  private int position;

  /**
   * Formats expiry dates as a four-digit year, month and day joined by dashes, using the device's
   * default locale.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

  public CardAdapter(ItemsListener cardSelector) {
    this.cardSelector = cardSelector;
    resetLists();
  }

  /**
   * Replaces both lists instead of clearing them and re-adds the header marker, so after any reset
   * the header is item 0 and card rows start at 1.
   */
  private void resetLists() {
    this.cards = new ArrayList<>();
    this.items = new ArrayList<>();
    items.add("ViewHolderUp");
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * An item equal to the marker string is the header (type 0), and every SmartCard item is type 1;
   * onCreateViewHolder relies on this mapping.
   */
  @Override
  public int getItemViewType(int position) {
    return items.get(position).equals("ViewHolderUp") ? 0 : 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)  {
    final Context context = parent.getContext();
    View view;
    if (viewType == 0) {
      view = LayoutInflater.from(context).inflate(R.layout.item_card_up, parent, false);
      return new ViewHolderUp(view);
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.item_card, parent, false);
      return new ViewHolderCerts(view);
    }
  }

  /**
   * Dispatches by holder class, not by view type. The position passed on is the adapter position,
   * which bindCertsHolder shifts down by one to skip the header.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    boolean isHolderCerts = holder instanceof ViewHolderCerts;
    boolean isHolderUp = holder instanceof ViewHolderUp;

    if (isHolderCerts) {
      bindCertsHolder(holder, position);
    } else if (isHolderUp) {
      bindUpHolder(holder);
    }
  }

  private void onChangePinClicked(View view) {
    cardSelector.onItemsChanged(cards, position);
  }

  private void onCertClicked(SmartCard card, View v) {
    listener.onCertClick(card);
  }

  private void bindCertsHolder(RecyclerView.ViewHolder holder, int position) {
    final Context context = holder.itemView.getContext();

    // Minus one skips the header: adapter position 1 shows cards.get(0).
    SmartCard smartCard = cards.get(position - 1);
    ViewHolderCerts viewHolder = (ViewHolderCerts) holder;

    /* KIND OF CARD */
    String kindOfCard = smartCard.getSerialNumber();
    String cardLabel = context.getString(R.string.text_card_label_text);
    // The label is upper-cased and wrapped in bold tags, and the serial number follows with no
    // separator; Html.fromHtml turns the tags into a bold span.
    String cardLabelWithNumber = "<b>"+cardLabel.toUpperCase()+"</b>"+kindOfCard;
    viewHolder.setKindOfCard(Html.fromHtml(cardLabelWithNumber));

    /* CARD NUMBER */
    String cardTextNumber = context.getString(R.string.text_card_number_label_text) + smartCard.getMaskedNumber();
    viewHolder.setCardNumber(cardTextNumber);

    /* PIN / PUK STATUS */
    if (smartCard.isExtended()) {
      viewHolder.showPinPukStatus();

      // Joins the two retry counts as a/b after the PIN status label (for example, 3 and 10 give
      // 3/10); the PUK line below joins the two limits the same way.
      String statusOfPin = smartCard.getPinRetries() + "/" + smartCard.getPukRetries();
      String statusOfPinLabel = context.getString(R.string.text_card_pin_status_label_text);
      viewHolder.setPinStatus(statusOfPinLabel + statusOfPin);

      String statusOfPuk = smartCard.getPinLimit() + "/" + smartCard.getPukLimit();
      String statusOfPukLabel = context.getString(R.string.text_card_puk_status_label_text);
      viewHolder.setPukStatus(statusOfPukLabel + statusOfPuk);
    } else {
      String withoutPinText = context.getString(R.string.text_card_without_pin_label_text);
      viewHolder.showWithoutPinStatus(withoutPinText);
    }

    /* CARD STATE */
    CardState cardState = smartCard.getState();
    // Only LOCKED shows the lock icon. Any other state hides it, which also resets recycled rows.
    if (cardState.equals(CardState.LOCKED)) {
      viewHolder.setLockedIconVisibility(View.VISIBLE);
    } else {
      viewHolder.setLockedIconVisibility(View.GONE);
    }

    /* CERTIFICATES */
    viewHolder.clearCerts();
    List<CertificateInfo> certInfos = smartCard.getCertificates();
    int certInfosSize = certInfos.size();
    if (certInfosSize > 0) {
      for (int i = 0; i < certInfosSize; i++) {
        CertificateInfo certificateInfo = certInfos.get(i);
        View certView = View.inflate(context, R.layout.item_cert, null);
        bindCertName(certView, certificateInfo);
        bindSerialNumber(certView, certificateInfo, context);
        bindExpirationDate(certView, certificateInfo, context);
        View divider = certView.findViewById(R.id.divider);

        // With three certificates, only i == 2 counts as last, so the change-PIN link appears at
        // most once per card.
        boolean isLastCert = ((certInfosSize - 1) == i);

        boolean smartCardIsExtended = smartCard.isExtended();

        // Both INITIALIZED and EMPTY count here. With any other state, or on a card that is not
        // extended, the link and its divider stay hidden.
        boolean isCardInitialized = (cardState == CardState.INITIALIZED) || (cardState == CardState.EMPTY);

        if (isLastCert && smartCardIsExtended && isCardInitialized) {
          TextView changeCertTexView = certView.findViewById(R.id.change_cert_text);
          changeCertTexView.setText(context.getString(R.string.card_change_card_pin));
          changeCertTexView.setVisibility(View.VISIBLE);
          divider.setVisibility(View.VISIBLE);
          changeCertTexView.setOnClickListener((v) -> onCertClicked(smartCard, v));
        } else {
          TextView changeCertTexView = certView.findViewById(R.id.change_cert_text);
          changeCertTexView.setVisibility(View.GONE);
          divider.setVisibility(View.GONE);
        }

        viewHolder.addCertView(certView);
      }
    }
  }

  private void bindUpHolder(RecyclerView.ViewHolder holder) {
    ViewHolderUp viewHolder = (ViewHolderUp) holder;

    if (chosenCertText != null) {
      viewHolder.setChosenText(chosenCertText);
    }

    // Sets the listener on every bind. A click forwards the stored position, not the holder's
    // adapter position.
    viewHolder.changeCertLayout.setOnClickListener(v -> onChangePinClicked(v));
  }


  /**
   * Prints the serial number as hex, split into byte pairs with a space after each pair.
   */
  private void bindSerialNumber(View certView, CertificateInfo certificateInfo, Context context) {
    TextView serialText = certView.findViewById(R.id.cert_number);
    String serialNumberHex = certificateInfo.getCertificate().getSerialNumber().toString(16);
    String label = context.getString(R.string.certificate_certificate_number);
    // An odd count of hex digits gets a leading zero so the pairs align: abc becomes 0abc, then
    // "0a bc " with a trailing space. An even 1a2b gives "1a 2b " directly.
    if ((serialNumberHex.length() % 2) == 1) {
      String groupedSerialNumber = ("0" + serialNumberHex).replaceAll("..", "$0 ");
      serialText.setText(label + groupedSerialNumber);
    } else {
      String groupedSerialNumber = serialNumberHex.replaceAll("..", "$0 ");
      serialText.setText(label + groupedSerialNumber);
    }
  }

  /**
   * Appends the formatted expiry date directly after the localized label; no separator is added
   * here.
   */
  private void bindExpirationDate(View certView, CertificateInfo certificateInfo, Context context) {
    TextView expirationDateText = certView.findViewById(R.id.expiration_date);
    Date notAfter = certificateInfo.getNotAfter();
    String notAfterText = dateFormat.format(notAfter);
    expirationDateText.setText(context.getString(R.string.certificate_expiration_date) + notAfterText);
  }

  private void bindCertName(View certView, CertificateInfo certificateInfo) {
    TextView certNameTextView = certView.findViewById(R.id.name);
    certNameTextView.setTypeface(certNameTextView.getTypeface(), Typeface.BOLD);

    String subjectName = certificateInfo.getCommonName();
    // Removes every backslash, so a\,b is shown as a,b.
    if (subjectName.contains("\\")) {
      subjectName = subjectName.replace("\\", "");
    }

    certNameTextView.setText(subjectName);
  }

  public interface OnCertClickListener {
    void onCertClick(SmartCard card);
  }

  /**
   * Copies the card references into both lists, so later adds to or removals from the caller's
   * list have no effect here.
   */
  public void setCards(List<SmartCard> cards) {
    resetLists();

    items.addAll(cards);
    this.cards.addAll(cards);

    notifyDataSetChanged();
  }

  /**
   * Stores both values without notifying the adapter, so the header shows the new text only on its
   * next bind.
   */
  public void setChosenCert(String chosenCertText, int position) {
    this.chosenCertText = chosenCertText;
    this.position = position;
  }

  /**
   * Position of the card holding the default certificate, handed on when the header is clicked.
   */
  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * Redraws the rows after cards changed in place.
   */
  public void refreshCards() {
    notifyDataSetChanged();
  }

  public void setOnCertClickListener(OnCertClickListener listener) {
    this.listener = listener;
  }

  static class ViewHolderCerts extends RecyclerView.ViewHolder {
    @BindView(R.id.kind_of_card)
    protected TextView kindOfCard;
    @BindView(R.id.certs_container)
    protected LinearLayout certsContainer;
    @BindView(R.id.locked_card)
    protected ImageView lockedCardIcon;
    @BindView(R.id.card_number)
    protected TextView cardNumber;
    @BindView(R.id.status_of_pin)
    protected TextView statusOfPin;
    @BindView(R.id.status_of_puk)
    protected TextView statusOfPuk;

    private ViewHolderCerts(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    private void setKindOfCard(Spanned htmlText) {
      kindOfCard.setText(htmlText);
    }

    private void addCertView(View certView) {
      certsContainer.addView(certView);
    }

    private void clearCerts() {
      certsContainer.removeAllViews();
    }

    private void setLockedIconVisibility(int visibility) {
      lockedCardIcon.setVisibility(visibility);
    }

    private void setCardNumber(String number) {
      cardNumber.setVisibility(View.VISIBLE);
      cardNumber.setText(number);
    }

    private void showPinPukStatus() {
      statusOfPin.setVisibility(View.VISIBLE);
      statusOfPuk.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the PIN line for the given text and hides the PUK line; showPinPukStatus undoes this
     * for extended cards.
     */
    private void showWithoutPinStatus(String text) {
      statusOfPin.setVisibility(View.VISIBLE);
      statusOfPin.setText(text);
      statusOfPuk.setVisibility(View.GONE);
    }

    private void setPinStatus(String statusOfPin) {
      this.statusOfPin.setText(statusOfPin);
    }

    private void setPukStatus(String statusOfPuk) {
      this.statusOfPuk.setText(statusOfPuk);
    }

  }

  static class ViewHolderUp extends RecyclerView.ViewHolder {

    @BindView(R.id.change_cert_layout)
    protected View changeCertLayout;

    @BindView(R.id.chosen_cert_text)
    protected TextView chosenCertText;

    private ViewHolderUp(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    private void setChosenText(String text) {
      chosenCertText.setText(text);
    }
  }
}
