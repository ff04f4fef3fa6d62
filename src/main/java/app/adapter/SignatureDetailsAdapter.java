/*
 * Shows the details of one Signature as a single RecyclerView row, or no row when the signature is
 * null. For a self-signed file the row shows the signer, the date and, when set to a real value,
 * the localization and reason; otherwise it hides the signed-by labels and shows only whether the
 * document was visualized. Localization and reason are hidden when they equal either of two
 * settings strings, not specified or always ask, as resolved from the holder's context.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.views.SignaturesViewHolder;

import app.model.Signature;

public class SignatureDetailsAdapter extends RecyclerView.Adapter<SignaturesViewHolder> {

    /**
     * May be null; getItemCount then returns 0, so bindDetails never receives a null file.
     */
    private final Signature document;

    public SignatureDetailsAdapter(Signature document) {
        this.document = document;
    }

    private void bindDetails(Signature file, SignaturesViewHolder holder) {
        boolean selfSigned = file.isSelfSigned();
        Context context = holder.itemView.getContext();
        if (selfSigned) {
            holder.setSignByTitleVisibility(View.VISIBLE);
            holder.setSignedByVisibility(View.VISIBLE);

            String signerName = file.getSignerName();

            // Backslashes are stripped from the signer name, e.g. A\, B becomes A, B.
            if (signerName != null && signerName.contains("\\")) {
                signerName = signerName.replace("\\", "");
            }
            // With a null signer name the first description is not set and keeps whatever it had.
            if (signerName != null) {
                holder.setFirstDescription(signerName);
            }
            String dateText = file.getVisualizationDateText();
            holder.setSecondDescription(context.getString(R.string.bottom_dialog_date_title) + " " + dateText);

            bindLocalization(context, file.getSignLocalization(), holder);
            bindReason(context, file.getSignReason(), holder);

        } else {
            // The unsigned case sets all four descriptions, so nothing from an earlier bind of
            // this holder remains.
            holder.setSignByTitleVisibility(View.GONE);
            holder.setSignedByVisibility(View.GONE);

            if (file.isVisualized()) {
                holder.setFirstDescription(context.getString(R.string.bottom_dialog_document_visualized));
            } else {
                holder.setFirstDescription(null);
            }
            holder.setSecondDescription(null);
            holder.setFourthDescription(null);
            holder.setThirdDescription(null);
        }
    }

    /**
     * Null clears the fourth description and so does either placeholder value; any other value is
     * shown after the localization title, e.g. X becomes the title, a space and X.
     */
    private void bindLocalization(Context context, String signLocalization, SignaturesViewHolder holder) {
        if (signLocalization != null) {
            String notSpecifiedValue = context.getString(R.string.text_settings_value_localization_not_specified);
            String alwaysAskValue = context.getString(R.string.text_settings_localization_value_always_ask);
            boolean isNotSpecified = signLocalization.equals(notSpecifiedValue);
            boolean isAlwaysAsk = signLocalization.equals(alwaysAskValue);
            if (isNotSpecified || isAlwaysAsk) {
                holder.setFourthDescription(null);
            } else {
                holder.setFourthDescription(context.getString(R.string.bottom_dialog_localization_title)
                        + " " + signLocalization);
            }
        } else {
            holder.setFourthDescription(signLocalization);
        }
    }

    /**
     * Same rules as bindLocalization, applied to the reason strings and the third description.
     */
    private void bindReason(Context context, String reason, SignaturesViewHolder holder) {
        if (reason != null) {
            String notSpecifiedValue = context.getString(R.string.text_settings_value_reason_not_specified);
            String alwaysAskValue = context.getString(R.string.text_settings_reason_value_always_ask);
            boolean isNotSpecified = reason.equals(notSpecifiedValue);
            boolean isAlwaysAsk = reason.equals(alwaysAskValue);
            if (isNotSpecified || isAlwaysAsk) {
                holder.setThirdDescription(null);
            } else {
                holder.setThirdDescription(context.getString(R.string.bottom_dialog_reason_title)
                        + " " + reason);
            }
        } else {
            holder.setThirdDescription(reason);
        }
    }

    @Override
    public void onBindViewHolder(SignaturesViewHolder holder, int position) {
        // Position is ignored because there is at most one row.
        bindDetails(document, holder);
    }

    @Override
    public SignaturesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.document_details_signed_item, parent, false);
        return new SignaturesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (document == null) {
            return 0;
        }
        return 1;
    }
}
