/*
 * Lists signed Signature files in a RecyclerView and tracks which rows are checked in a parallel
 * list of CheckableItem models built from the file names. Each bind hands the whole Signature and
 * a Context to FileSignedItemViewHolder and wires its events to a SignedFileActionListener,
 * passing the row's adapter position at the time of the event. Filters and checks replace the
 * models list, which countChecked and getModels read; unlike FilesAdapter there is no long-press
 * action.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.models.CheckableItem;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.views.FileSignedItemViewHolder;

import java.util.List;

import app.model.Signature;

public class SignedFilesAdapter extends RecyclerView.Adapter<FileSignedItemViewHolder> {

    public interface SignedFileActionListener {
        void onItemOpened(int position);

        void onItemChecked(int position);

        void onItemSelected(int position);
    }

    private final List<Signature> files;

    /**
     * Index i must stay in step with files index i, since bind reads models.get(position) for each
     * row.
     */
    private List<CheckableItem> models;

    private SignedFileActionListener listener;

    public SignedFilesAdapter(List<Signature> files) {
        this.files = files;
        models = CheckableItem.fromStrings(-1, FilesAdapter.getFileNames(files));
    }

    public void applyFilter(final List<String> filter) {
        // Rebinds all rows after the swap so the shown checks match models.
        this.models = CheckableItem.checkWhereContained(filter, models);
        notifyDataSetChanged();
    }

    public void resetFilter() {
        // Drops every check made by taps or filters.
        this.models = CheckableItem.fromStrings(-1, FilesAdapter.getFileNames(files));
        notifyDataSetChanged();
    }

    public List<CheckableItem> getModels() {
        // Returns only what CheckableItem.filterChecked keeps, whereas countChecked counts over
        // all models.
        return CheckableItem.filterChecked(models);
    }

    public int countChecked() {
        int count = 0;
        for (CheckableItem item : models) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Position must be below files.size(), or List.get throws.
     */
    public Signature getFile(int position) {
        return files.get(position);
    }

    @Override
    public void onBindViewHolder(FileSignedItemViewHolder holder, int position) {
        Signature file = files.get(position);
        Context context = holder.itemView.getContext();
        holder.setSignatureInfo(file, context);
        // New per bind and capturing the holder, so each event reads the row's current position,
        // not the one it was bound at.
        FileSignedItemViewHolder.OnFileSignedItemEvent listener = new FileSignedItemViewHolder.OnFileSignedItemEvent() {

            @Override
            public void onCheckedChanged(boolean checked) {
                final int adapterPos = holder.getAdapterPosition();
                if (checked) {
                    holder.check();
                    models = CheckableItem.checkAt(adapterPos, models);
                } else {
                    holder.uncheck();
                    models = CheckableItem.uncheckAt(adapterPos, models);
                }

                // The listener is called only after models is replaced, so it can read
                // countChecked for the new state.
                if (SignedFilesAdapter.this.listener != null) {
                    SignedFilesAdapter.this.listener.onItemChecked(adapterPos);
                }
            }

            @Override
            public void onItemClicked() {
                if (SignedFilesAdapter.this.listener != null) {
                    final int adapterPos = holder.getAdapterPosition();
                    SignedFilesAdapter.this.listener.onItemOpened(adapterPos);
                }
            }

            @Override
            public void onDetailsClicked() {
                if (SignedFilesAdapter.this.listener != null) {
                    final int adapterPos = holder.getAdapterPosition();
                    SignedFilesAdapter.this.listener.onItemSelected(adapterPos);
                }
            }
        };

        holder.setListener(listener);
        // Reused holders carry the last row's check mark, so it is reset from models on each bind.
        if (models.get(position).isChecked()) {
            holder.check();
        } else {
            holder.uncheck();
        }
    }

    @Override
    public FileSignedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_signed_files, parent, false);
        return new FileSignedItemViewHolder(view);
    }

    public void setListener(SignedFileActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
