/*
 * Runs a stored action once when unsubscribed, using an AtomicReference in which the EMPTY_ACTION
 * sentinel marks the unsubscribed state.
 */
package rx.subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Subscription that executes an action when unsubscribed.
 * <p>
 * <em>Note:</em> This class is thread-safe.
 */
public final class ActionSubscription implements Subscription {

    final AtomicReference<Action0> actionRef;

    public ActionSubscription() {
        actionRef = new AtomicReference<Action0>();
    }

    public static ActionSubscription create() {
        return new ActionSubscription();
    }

    public static ActionSubscription createFrom(Action0 actionRef) {
        return new ActionSubscription(actionRef);
    }

    private ActionSubscription(Action0 action) {
        actionRef = new AtomicReference<Action0>(action);
    }

    @Override
    public boolean isUnsubscribed() {
        return actionRef.get() == EMPTY_ACTION;
    }

    @Override
    public final void unsubscribe() {
        // Do nothing if already unsubscribed
        if(actionRef.get() == EMPTY_ACTION)
            return;
        // getAndSet lets only one concurrent caller take the real action; the others get the
        // sentinel and skip the call. A subscription from create holds null, so unsubscribing it
        // only installs the sentinel.
        Action0 action = actionRef.getAndSet(EMPTY_ACTION);
        if (action != null && action != EMPTY_ACTION) {
            action.call();
        }
    }

    /**
     * Shared sentinel compared by identity; its call does nothing.
     */
    static final Action0 EMPTY_ACTION = new Action0() {
        @Override
        public void call() {
        }
    };
}
