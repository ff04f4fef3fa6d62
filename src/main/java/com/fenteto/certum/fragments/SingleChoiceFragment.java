/*
 * Base class for screens that show a single-choice list of strings in a RecyclerView. Subclasses
 * supply the adapter, the full list, the items to hide, the initially selected values and the
 * selected position. onViewCreated creates the adapter and sets up the list. Each onResume then
 * rebuilds the visible items without the excluded ones and pushes them with the selected position,
 * so the list follows the subclass's current state whenever the screen returns.
 */
package com.fenteto.certum.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.models.CheckableItem;
import com.fenteto.certum.simplysign.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CheckableItemAdapter;
import app.adapter.DividerDecoration;

public abstract class SingleChoiceFragment extends BaseFragment {

    @BindView(R.id.recycler_view_checkable)
    protected RecyclerView mRecyclerView;

    protected CheckableItemAdapter adapter;

    protected abstract CheckableItemAdapter createAdapter();

    protected abstract List<String> getItems();

    protected abstract List<String> getExcludedItems();

    protected abstract List<String> getInitialItems();

    protected abstract int getSelectedPosition();

    /**
     * Keeps source order and drops every entry found in excludedItems. For example, [a, b, c]
     * minus [b] gives [a, c]. A null exclusion list returns the source list itself, not a copy.
     */
    private List<String> subtractItems(List<String> sourceItems,
                                       List<String> excludedItems) {
        if (excludedItems == null) {
            return sourceItems;
        }

        final List<String> items = new ArrayList<>();

        for (String item : sourceItems) {
            if (excludedItems.contains(item)) {
                continue;
            }

            items.add(item);
        }

        return items;
    }

    /**
     * Must run before setupRecyclerView, which attaches this adapter to the view.
     */
    private void loadItems() {
        adapter = createAdapter();

        final List<String> initialItems = getInitialItems();
        adapter.setSelectedValues(initialItems);
    }

    private void setupRecyclerView() {
        final Context context = getContext();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        final Drawable divider = ContextCompat.getDrawable(context, R.drawable.divider_line);
        final DividerDecoration dividerItemDecoration = new DividerDecoration(divider);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    protected CheckableItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * Searches the adapter's current items, not getItems(). Returns the first position whose text
     * equals selectedItem, or -1 if none does.
     */
    protected int indexOfItem(String selectedItem) {
        final List<CheckableItem> items = getAdapter().getItems();

        for (int i = 0, len = items.size(); i < len; i++) {
            if (items.get(i).getText().equals(selectedItem)) {
                return i;
            }
        }

        return -1;
    }

    protected void refreshSelection() {
        // Needs the adapter created in onViewCreated; in the lifecycle, onResume comes after it.
        final List<String> items = subtractItems(getItems(), getExcludedItems());
        final int selectedPosition = getSelectedPosition();

        adapter.setItems(items, selectedPosition, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_checkable_list, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSelection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadItems();
        setupRecyclerView();
    }

    @Override
    protected void setActionBarTitle(String title) {
        // Leaves the title unchanged when the activity has no support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
