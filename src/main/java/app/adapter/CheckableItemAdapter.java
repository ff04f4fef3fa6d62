/*
 * Abstract RecyclerView adapter that lists strings as checkable rows and reports selection changes
 * to subclasses by item text. setItems keeps the raw strings and builds CheckableItem rows with
 * one checked index. Selection events and checkItem rebuild the rows from those strings with a new
 * checked index and refresh the whole list. Single-select mode reacts to taps and always shows the
 * remove control. Multi-select mode reacts to check events and shows remove only for rows whose
 * text is in selectedValues.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.models.CheckableItem;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.views.CheckableItemViewHolder;

import java.util.List;

public abstract class CheckableItemAdapter extends RecyclerView.Adapter<CheckableItemViewHolder> implements CheckableItemViewHolder.OnCheckableItemEvent {

    private List<CheckableItem> items;
    /**
     * Source strings, kept so that each selection can rebuild items with a different checked
     * index.
     */
    private List<String> values;
    /**
     * Read only in multi-select mode. It must be set before rows bind in that mode, since
     * isSelected reads it without a null check.
     */
    private List<String> selectedValues;

    protected abstract void onItemSelected(String item);

    protected abstract boolean isSingleSelect();

    protected abstract void onItemDeselected(String item);

    private void notifySelected(final int position) {
        onItemSelected(getItem(position).getText());
    }

    private boolean isSelected(CheckableItem item) {
        final String value = item.getText();
        // Matching is by text, so duplicate strings share one selected state.
        return selectedValues.contains(value);
    }

    public CheckableItem getItem(final int position) {
        return items.get(position);
    }

    /**
     * Returns the adapter's current list itself. That list is replaced, not modified, on each
     * selection.
     */
    public List<CheckableItem> getItems() {
        return items;
    }

    @Override
    public CheckableItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_item_checkable, parent, false);
        return new CheckableItemViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(CheckableItemViewHolder holder, int position) {
        final CheckableItem item = getItem(position);
        holder.setChecked(item.isChecked(), false);
        holder.setTitle(item.getText());
        if (isSingleSelect()) {
            holder.setRemoveVisible(true);
        } else {
            holder.setRemoveVisible(isSelected(item));
        }
        holder.setRadioVisible(false);
    }

    public void setItems(List<String> values, int selectedPosition, boolean notifyChange) {
        // For values ["a","b","c"] and selectedPosition 1, the row "b" is the checked one; the
        // strings are kept for later rebuilds.
        this.items = CheckableItem.fromStrings(selectedPosition, values);
        this.values = values;
        if (notifyChange) {
            notifyDataSetChanged();
        }
    }

    public void setSelectedValues(List<String> values) {
        this.selectedValues = values;
    }

    @Override
    public boolean onItemClicked(int position) {
        // In multi-select mode the tap is left unhandled so that the check event path takes over.
        if (!isSingleSelect()) {
            return false; // don't process when not single selection
        }

        this.items = CheckableItem.fromStrings(position, values);
        notifyDataSetChanged();
        notifySelected(position);

        return true;
    }

    @Override
    public void onItemChecked(int position) {
        if (isSingleSelect()) {
            return; // handled by onItemClicked
        }

        // Even in multi-select mode the rebuilt items mark only this position as checked; other
        // selections are reflected through selectedValues.
        this.items = CheckableItem.fromStrings(position, values);
        notifyDataSetChanged();
        notifySelected(position);
    }

    /**
     * Shows the item at position as the checked one, without telling the listener.
     */
    public void checkItem(int position) {
        this.items = CheckableItem.fromStrings(position, values);
        notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(int position) {
        // Notifies the subclass only; items stay unchanged until the caller updates them.
        onItemDeselected(getItem(position).getText());
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    public interface CheckableItemListener {
        void onItemChecked(final String item);

        void onItemUnchecked(final String item);
    }

}
