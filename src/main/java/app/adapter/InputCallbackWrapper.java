package app.adapter;

/**
 * Passes check and uncheck events on to a listener; the singleSelect flag decides whether
 * selection is single.
 */
public class InputCallbackWrapper extends CheckableImageAdapter {

    private CheckableImageAdapter.CheckableImageListener callback;
    private boolean singleSelect;

    public InputCallbackWrapper(CheckableImageAdapter.CheckableImageListener callback, boolean singleSelect) {
        this.callback = callback;
        this.singleSelect = singleSelect;
    }

    @Override
    protected void onItemSelected(String item) {
        callback.onItemChecked(item);
    }

    @Override
    protected boolean isSingleSelect() {
        return singleSelect;
    }

    @Override
    protected void onItemDeselected(String item) {
        callback.onItemUnchecked(item);
    }
}
