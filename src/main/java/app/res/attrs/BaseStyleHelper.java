package app.res.attrs;

import android.content.res.TypedArray;
import android.view.View;

import style.ViewState;
import typedarray.TypedArrayReader;
import wrapper.ViewWrapper;

/**
 * Applies a style resource to one view through its wrapper: first the stylers of the view's base
 * class (setupDelegate), then the attributes this styler reads from the style.
 */
public abstract class BaseStyleHelper<P extends ViewWrapper, V extends View> {

    /** Told of each style a styler applies to its view. */
    public interface DebugListener {
        void onStyleApplied(View view, ViewState state);
    }

    private final P proxy;
    private DebugListener debugListener;

    protected BaseStyleHelper(P proxy) {
        this.proxy = proxy;
    }

    protected P getProxy() {
        return proxy;
    }

    /**
     * The cast is unchecked. A view of the wrong type fails only where the result is used as V.
     */
    @SuppressWarnings("unchecked")
    protected V getView() {
        return (V) proxy.getView();
    }

    protected DebugListener getDebugListener() {
        return debugListener;
    }

    public void setDebugListener(DebugListener debugListener) {
        this.debugListener = debugListener;
    }

    public void apply(int styleRes) {
        apply(new ViewState(styleRes));
    }

    public void apply(ViewState state) {
        // Base-class stylers run first, so attributes read here override what they set.
        setupDelegate(state);
        // The ids must be sorted ascending; TypedArray indexes follow their order in this array.
        TypedArray attributes = state.obtainStyledAttributes(getView().getContext(), getStyleableIds());
        TypedArrayReader typedArray = new TypedArrayReader(getView().getContext(), attributes);
        try {
            applyStyles(state, typedArray);
            applyFallbackStyles(state, typedArray);
        } finally {
            // Recycled in finally, so the TypedArray is released even when a styler throws.
            typedArray.recycle();
        }
        // Reached only when no styler threw.
        if (debugListener != null) {
            debugListener.onStyleApplied(getView(), state);
        }
    }

    /** Applies the style with the stylers of the view's base classes. */
    protected abstract void setupDelegate(ViewState state);

    /** The attributes read from the style, sorted ascending. */
    protected abstract int[] getStyleableIds();

    protected abstract void applyStyles(ViewState state, TypedArrayReader typedArray);

    /** Values the style does not name but the view needs; called after applyStyles. */
    protected abstract void applyFallbackStyles(ViewState state, TypedArrayReader typedArray);
}
