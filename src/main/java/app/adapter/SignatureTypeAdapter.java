/*
 * Shows signature variants as checkable preview rows, choosing a layout per SignatureItem type and
 * styling each row from its SignatureItem. setItems keeps the SignatureItem list and a parallel
 * CheckableItem list built from the titles, so both are read at the same position. Title, subtitle
 * and stamp bitmap are stored separately and applied when holders are created or bound. Checking a
 * row rebuilds the checked state around that position, refreshes the list and reports the position
 * to the listener. Taps are not handled, so selection changes only through the check event.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.models.CheckableItem;
import com.fenteto.certum.models.SignatureItem;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.views.SignatureTypeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SignatureTypeAdapter extends RecyclerView.Adapter<SignatureTypeViewHolder> implements SignatureTypeViewHolder.OnSignatureTypeEvent {

    /**
     * Applied only to the row at position 4, and only when non-null. Setting it does not refresh
     * rows, so it appears on the next bind.
     */
    private Bitmap stampBitmap = null;
    private String title;
    private String subtitle;

    private List<String> values;
    /**
     * Index-aligned with items; getItemViewType and onBindViewHolder both read it by position.
     */
    private List<SignatureItem> signatures;
    private List<CheckableItem> items;
    /**
     * May be null, in which case notifySelected does nothing.
     */
    private SignatureTypeListener listener;

    public SignatureTypeAdapter(SignatureTypeListener listener) {
        super();
        this.listener = listener;
    }

    private List<String> extractValues(List<SignatureItem> signatures) {
        List<String> values = new ArrayList<>(signatures.size());
        for (SignatureItem signature : signatures) {
            values.add(signature.getTitle());
        }

        return values;
    }

    private CheckableItem getItem(final int position) {
        return items.get(position);
    }

    /**
     * STAMP maps to 1002, FAKSYMILE to 1003 and any other type to 1001; onCreateViewHolder turns
     * these back into layouts.
     */
    @Override
    public int getItemViewType(int position) {
        SignatureItem.SignatureType type = signatures.get(position).getType();

        switch (type) {
            case STAMP:
                return 1002;
            case FAKSYMILE:
                return 1003;
            default:
                return 1001;
        }
    }

    @Override
    public SignatureTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == 1001) {
            view = inflater.inflate(R.layout.adapter_signature_item_checkable, parent, false);
        } else if (viewType == 1002) {
            view = inflater.inflate(R.layout.adapter_signature_stamp_item_checkable, parent, false);
        } else if (viewType == 1003) {
            view = inflater.inflate(R.layout.adapter_signature_faksymile_item_checkable, parent, false);
        } else {
            // Unknown view types fall back to the default signature layout.
            view = inflater.inflate(R.layout.adapter_signature_item_checkable, parent, false);
        }

        final SignatureTypeViewHolder holder = new SignatureTypeViewHolder(view, this);
        // The signer name is set once when the holder is created, not on bind, so a later setTitle
        // reaches only holders created afterwards.
        holder.getSignerNameView().setText(title);
        return holder;
    }

    @Override
    public void onBindViewHolder(SignatureTypeViewHolder holder, int position) {
        final CheckableItem item = getItem(position);
        holder.setChecked(item.isChecked(), false);
        holder.setTitle(item.getText());

        final SignatureItem signatureItem = signatures.get(position);
        holder.setPreviewBackground(signatureItem.getPreviewBackground());
        // The item's colour values pass through the holder's resolveColor before being applied.
        holder.setTextColor(holder.resolveColor(signatureItem.getTextColor()));
        holder.setImageTint(holder.resolveColor(signatureItem.getImageTint()));

        if (position == 4) {
            if (stampBitmap != null) {
                holder.setImage(stampBitmap);
            }
        }

        // Only layouts with a date view show the subtitle. The subtitle must be non-null here
        // because isEmpty is called on it, and an empty subtitle hides the view.
        if (holder.getDateView() != null) {
            if (subtitle.isEmpty()) {
                holder.getDateView().setVisibility(View.GONE);
            } else {
                holder.getDateView().setVisibility(View.VISIBLE);
                holder.getDateView().setText(subtitle);
            }
        }
    }

    public void setStampBitmap(Bitmap stampBitmap) {
        this.stampBitmap = stampBitmap;
    }

    /**
     * Titles become the CheckableItem texts; for three signatures and selectedOption 0, the first
     * row is checked.
     */
    public void setItems(List<SignatureItem> signatureItems, int selectedOption, boolean notifyChange) {
        List<String> values = extractValues(signatureItems);
        this.items = CheckableItem.fromStrings(selectedOption, values);
        this.values = values;
        this.signatures = signatureItems;
        if (notifyChange) {
            notifyDataSetChanged();
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Taps are never consumed; selection comes only through onItemChecked.
     */
    @Override
    public boolean onItemClicked(int position) {
        return false;
    }

    @Override
    public void onItemChecked(int position) {
        // Rebuilds from the stored titles so that only this position is checked, then refreshes
        // every row before reporting.
        this.items = CheckableItem.fromStrings(position, values);
        notifyDataSetChanged();
        notifySelected(position);
    }

    private void notifySelected(int position) {
        if (listener != null) {
            listener.onSignatureTypeSelected(position);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    public interface SignatureTypeListener {
        void onSignatureTypeSelected(int position);
    }

}
