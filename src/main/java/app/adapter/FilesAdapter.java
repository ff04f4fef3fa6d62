/*
 * Lists Signature files in a RecyclerView, one row per file, and keeps a parallel list of
 * CheckableItem models holding each row's checked state. Rows are bound through
 * FileItemViewHolder, whose events become FileActionListener calls carrying the row's adapter
 * position at the time of the event. Row checks, applyFilter and resetFilter each assign a new
 * models list from a CheckableItem helper, and countChecked and getModels read from it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.models.CheckableItem;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.views.FileItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.model.Signature;

public class FilesAdapter extends RecyclerView.Adapter<FileItemViewHolder> {

    public interface FileActionListener {
        void onItemOpened(int position);

        void onItemChecked(int position);

        void onItemSelected(int position);

        void onItemAction(int position);
    }

    /**
     * Stored as given, not copied, so the row count follows whatever list the caller passed in.
     */
    private final List<Signature> files;

    /**
     * Read by position in onBindViewHolder, so it must have an entry for every index of files;
     * each change assigns the list returned by a CheckableItem helper.
     */
    private List<CheckableItem> models;

    private FileActionListener listener;

    public FilesAdapter(List<Signature> files) {
        this.files = files;
        models = CheckableItem.fromStrings(-1, getFileNames(files));
    }

    /**
     * Returns names in the same order and count as the input, so index i of the result matches
     * file i; SignedFilesAdapter reuses it.
     */
    public static List<String> getFileNames(List<Signature> files) {
        List<String> names = new ArrayList<>(files.size());
        for (Signature file : files) {
            names.add(file.getName());
        }
        return names;
    }

    public void applyFilter(final List<String> filter) {
        // Every row is rebound so the check marks shown match the new models.
        this.models = CheckableItem.checkWhereContained(filter, models);
        notifyDataSetChanged();
    }

    public void resetFilter() {
        // Rebuilds models from the file names, discarding any checks made by row taps or filters.
        this.models = CheckableItem.fromStrings(-1, getFileNames(files));
        notifyDataSetChanged();
    }

    public List<CheckableItem> getModels() {
        // Unlike countChecked, which counts over all models, this returns only what
        // CheckableItem.filterChecked keeps.
        return CheckableItem.filterChecked(models);
    }

    /**
     * Example: models checked, unchecked, checked give 2.
     */
    public int countChecked() {
        int count = 0;
        for (CheckableItem item : models) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public String getFileName(int position) {
        return files.get(position).getName();
    }

    @Override
    public void onBindViewHolder(FileItemViewHolder holder, int position) {
        Signature file = files.get(position);
        holder.setFileInfo(file.getName(), file.isVisualized());
        // Built on each bind and capturing the holder, so positions are read when an event fires
        // rather than fixed at bind time, and stay current after rows move.
        FileItemViewHolder.OnFileItemEvent listener = new FileItemViewHolder.OnFileItemEvent() {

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

                // Models are updated before the listener is told, so a listener calling
                // countChecked or getModels sees the new state.
                if (FilesAdapter.this.listener != null) {
                    FilesAdapter.this.listener.onItemChecked(adapterPos);
                }
            }

            @Override
            public void onItemClicked() {
                if (FilesAdapter.this.listener != null) {
                    final int adapterPos = holder.getAdapterPosition();
                    FilesAdapter.this.listener.onItemOpened(adapterPos);
                }
            }

            @Override
            public void onDetailsClicked() {
                if (FilesAdapter.this.listener != null) {
                    final int adapterPos = holder.getAdapterPosition();
                    FilesAdapter.this.listener.onItemSelected(adapterPos);
                }
            }

            @Override
            public void onItemLongClicked() {
                if (FilesAdapter.this.listener != null) {
                    final int adapterPos = holder.getAdapterPosition();
                    FilesAdapter.this.listener.onItemAction(adapterPos);
                }
            }
        };

        // Holders are reused across rows, so check state is restored from models on every bind.
        if (models.get(position).isChecked()) {
            holder.check();
        } else {
            holder.uncheck();
        }

        holder.setListener(listener);
    }

    @Override
    public FileItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_files, parent, false);
        return new FileItemViewHolder(view);
    }

    @Override
    public void onViewRecycled(FileItemViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setListener(FileActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
