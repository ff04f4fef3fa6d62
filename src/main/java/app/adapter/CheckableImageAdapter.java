/*
 * Abstract RecyclerView adapter that shows image options as checkable rows, each with a title and
 * a preview decoded from the option's data, and reports selection to subclasses by option name.
 * setItems stores the ImageInfo list and a SelectionOption list built from it with one selected
 * index. Every later selection rebuilds that list through SelectionOption.buildOptions with the
 * new index and refreshes the whole list. Subclasses choose the mode: in single-select mode taps
 * select and the remove control is shown; otherwise only the check event selects.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.models.SelectionOption;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.BitmapDecoder;
import com.fenteto.certum.views.CheckableImageItemViewHolder;

import app.responses.ImageInfo;

import java.util.List;

public abstract class CheckableImageAdapter extends RecyclerView.Adapter<CheckableImageItemViewHolder> implements CheckableImageItemViewHolder.OnCheckableItemEvent {

    /**
     * Display state, rebuilt from options on every selection; it is null until setItems runs,
     * which getItemCount treats as an empty list.
     */
    private List<SelectionOption> items;
    private List<ImageInfo> options;

    protected abstract void onItemSelected(final String item);

    protected abstract boolean isSingleSelect();

    protected abstract void onItemDeselected(final String item);

    /**
     * Linear search that matches each option id against the item name. It returns an empty string
     * when nothing matches, and options must already be set.
     */
    private String getValue(String item) {
        for (ImageInfo option : options) {
            if (option.getId().equals(item)) {
                return option.getData();
            }
        }
        return "";
    }

    private void notifySelected(final int position) {
        onItemSelected(getItem(position).getName());
    }

    public SelectionOption getItem(final int position) {
        return items.get(position);
    }

    @Override
    public CheckableImageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_item_image_checkable, parent, false);
        return new CheckableImageItemViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(CheckableImageItemViewHolder holder, int position) {
        final SelectionOption item = getItem(position);
        holder.setChecked(item.isSelected(), false);
        holder.setTitle(item.getValue());
        holder.setPreviewBitmap(BitmapDecoder.decodeBitmap(getValue(item.getName())));

        // The remove control appears only in single-select mode, and the radio control is always
        // hidden.
        if (isSingleSelect()) {
            holder.setRemoveVisible(true);
        } else {
            holder.setRemoveVisible(false);
        }

        holder.setRadioVisible(false);
    }

    public void setItems(final List<ImageInfo> options, int selectedOption, boolean notifyChange) {
        this.items = SelectionOption.buildOptions(selectedOption, options);
        this.options = options;
        if (notifyChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemClicked(int position) {
        // Returning false leaves the tap unhandled so that the check event path applies instead.
        if (!isSingleSelect()) {
            return false; // don't process when not single selection
        }

        // Selection is exclusive: the rebuilt list marks only this position, and then the subclass
        // hears the selected name.
        this.items = SelectionOption.buildOptions(position, options);
        notifyDataSetChanged();
        notifySelected(position);

        return true;
    }

    @Override
    public void onItemChecked(int position) {
        if (isSingleSelect()) {
            return; // handled by onItemClicked
        }

        this.items = SelectionOption.buildOptions(position, options);
        notifyDataSetChanged();
        notifySelected(position);
    }

    @Override
    public void onItemRemoved(int position) {
        // Only notifies the subclass; the items list is not rebuilt here.
        onItemDeselected(getItem(position).getName());
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    /**
     * Callback pair keyed by item name for checked and unchecked events.
     */
    public interface CheckableImageListener {
        void onItemChecked(final String item);

        void onItemUnchecked(final String item);
    }
}
