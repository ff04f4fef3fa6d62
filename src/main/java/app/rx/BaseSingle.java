/*
 * Abstract Observable base whose subclasses supply the subscribe callback through the constructor.
 */
package app.rx;

import rx.Observable;

public abstract class BaseSingle<T> extends Observable<T> {
    protected BaseSingle(OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
    }
}
