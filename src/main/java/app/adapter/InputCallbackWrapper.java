package app.adapter;

/**
 * Passes check and uncheck events on to a listener; the enabled flag decides whether selection is
 * single.
 */
public class InputCallbackWrapper extends CheckableImageAdapter {

    private CheckableImageAdapter.CheckableImageListener callback;
    private boolean enabled;

    public InputCallbackWrapper(CheckableImageAdapter.CheckableImageListener callback, boolean enabled) {
        this.callback = callback;
        this.enabled = enabled;
    }

    @Override
    protected void onItemSelected(String item) {
        callback.onItemChecked(item);
    }

    @Override
    protected boolean isSingleSelect() {
        return enabled;
    }

    @Override
    protected void onItemDeselected(String item) {
        callback.onItemUnchecked(item);
    }
}
