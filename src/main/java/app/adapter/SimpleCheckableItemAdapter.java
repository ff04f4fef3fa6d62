/*
 * Concrete CheckableItemAdapter that forwards selected and deselected item text to a
 * CheckableItemListener, with the selection mode fixed at construction.
 */
package app.adapter;

public class SimpleCheckableItemAdapter extends CheckableItemAdapter {

    /**
     * Called without a null check, so it must be non-null.
     */
    private CheckableItemListener listener;
    private boolean singleSelect;

    public SimpleCheckableItemAdapter(CheckableItemListener listener, boolean singleSelect) {
        this.listener = listener;
        this.singleSelect = singleSelect;
    }

    @Override
    protected void onItemSelected(String item) {
        this.listener.onItemChecked(item);
    }

    @Override
    protected boolean isSingleSelect() {
        return this.singleSelect;
    }

    @Override
    protected void onItemDeselected(String item) {
        this.listener.onItemUnchecked(item);
    }
}
