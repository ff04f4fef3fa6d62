/*
 * Shows one editable row per form item and writes each row's typed text back onto the bound item,
 * trimmed, as the user types. setItems copies the given entries into the adapter's own list, and
 * getItems returns that same list, so the screen reads the answers straight from the items after
 * editing. Each holder keeps one text watcher for its whole life and switches which item it writes
 * to on every bind.
 */
package adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.network.paperless.model.PaperlessFormItem;
import com.fenteto.certum.simplysign.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Identity-check questions of the paperless reset: one row per item, whose typed answer is kept
 * (trimmed) on the item for the screen to read back.
 */
public class VerificationQuestionsAdapter extends RecyclerView.Adapter<VerificationQuestionsAdapter.QuestionViewHolder> {

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final EditText valueField;
        /**
         * The item this row currently writes to; null while the row is being rebound, so the
         * watcher ignores text set by code.
         */
        PaperlessFormItem item;

        QuestionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_title);
            valueField = view.findViewById(R.id.item_value);
            valueField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips the setText call inside onBindViewHolder, which also fires this
                    // watcher.
                    if (item != null) {
                        item.setValue(s.toString().trim());
                    }
                }
            });
        }
    }

    private final Activity activity;
    private final List<PaperlessFormItem> items = new ArrayList<>();

    public VerificationQuestionsAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<PaperlessFormItem> getItems() {
        return items;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter; an empty
     * list clears every row.
     */
    public void setItems(List<PaperlessFormItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_efl_paperless_form_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        PaperlessFormItem item = items.get(position);
        // Detaching first stops the setText below from copying the new item's value onto the item
        // this recycled row showed before.
        holder.item = null;
        holder.titleView.setText(item.getTitle());
        holder.valueField.setText(item.getValue());
        if (item.getHint() != null) {
            holder.valueField.setHint(Html.fromHtml(item.getHint()));
        }
        // Attached only after the field holds this item's value, so from here on each edit updates
        // this item.
        holder.item = item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
