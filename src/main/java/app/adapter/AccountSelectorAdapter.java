/*
 * Backs a RecyclerView that lists account names followed by one or two action rows, and routes
 * taps on each row to the matching AccountSelectionListener method. getItemViewType classifies a
 * position by comparing it with the account count. onCreateViewHolder picks a layout from that
 * type and stores the type in the holder, and the click handler later dispatches on the stored
 * type. The accounts list is read on every count, type and bind call, so changing it needs a
 * data-change notification.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.fragments.AccoutSelectorFragment;
import com.fenteto.certum.simplysign.R;

import java.util.List;

public class AccountSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> accounts;
    private AccoutSelectorFragment.AccountSelectionListener listener;
    /**
     * True yields the accounts plus one extra row; false yields the accounts plus two extra rows,
     * as counted in getItemCount.
     */
    private final boolean withNewOption;

    public AccountSelectorAdapter(List<String> accounts, AccoutSelectorFragment.AccountSelectionListener listener, boolean withNewOption) {
        this.accounts = accounts;
        this.listener = listener;
        this.withNewOption = withNewOption;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final int layoutResourceId = layoutForViewType(viewType);
        final View view = inflater.inflate(layoutResourceId, parent, false);
        return new AccountViewHolder(view, viewType);
    }

    /**
     * Type 0 is an account row, 1 is the row at index accounts.size(), and any other value is the
     * row after it.
     */
    private int layoutForViewType(int viewType) {
        if (viewType == 0) {
            return R.layout.item_account_selector;
        } else if (viewType == 1) {
            return R.layout.item_account_selector_new;
        } else {
            return R.layout.item_account_selector_other;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AccountViewHolder accountViewHolder = (AccountViewHolder) holder;

        // Only account rows get a title; the extra rows show whatever their layouts define.
        if (position < accounts.size()) {
            final String title = accounts.get(position);
            accountViewHolder.getTitleView().setText(title);
        }

        // The lambda captures the position at bind time, so the listener receives the index the
        // row had when it was last bound.
        holder.itemView.setOnClickListener(view -> onItemClick(accountViewHolder, position, view));
    }

    /**
     * Dispatches on the type stored when the holder was created, not on the position.
     */
    private void onItemClick(AccountViewHolder holder, int position, View view) {
        if (holder.getViewType() == 1) {
            listener.onNewAccountRequested();
        } else if (holder.getViewType() == 2) {
            listener.onRemoveRequested();
        } else {
            listener.onAccountSelected(position);
        }
    }

    @Override
    public int getItemCount() {
        // With 3 accounts this branch returns 4 rows (positions 0 to 3). The false branch returns
        // 5, adding a type 2 row at position 4.
        if (withNewOption) {
            return accounts.size() + 1;
        }

        return accounts.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < accounts.size()) {
            return 0;
        } else if (position == accounts.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final int viewType;

        public AccountViewHolder(View view, int viewType) {
            super(view);

            this.titleView = view.findViewById(R.id.item_title);
            this.viewType = viewType;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public int getViewType() {
            return viewType;
        }
    }

}
