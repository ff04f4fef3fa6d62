package app.rx;

import rx.b_2;

/**
 * Subclasses supply the subscribe callback; this class adds no behaviour of its own.
 */
public abstract class BaseSingle<T> extends b_2<T> {
    protected BaseSingle(b_2.a_2<T> onSubscribe) {
        super(onSubscribe);
    }
}
