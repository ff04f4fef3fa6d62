package rx.subscriptions;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Helper methods and utilities for creating and working with {@link Subscription} objects.
 */
public final class Subscriptions {

    /**
     * Stateless, so one shared instance serves every caller.
     */
    private static final Unsubscribed UNSUBSCRIBED = new Unsubscribed();

    private Subscriptions() {
        throw new IllegalStateException("No instances!");
    }
    /**
     * Creates an ActionSubscription using the given {@link Action0} instance.
     *
     * @param unsubscribe Action0 action to wrap in order to build an Subscription with
     * @return Subscription based on <code>unsubscribe</code>
     */
    public static Subscription from(Action0 unsubscribe) {

        // A null action gives a subscription whose unsubscribe does nothing. Otherwise the action
        // runs at most once.
        ActionSubscription subscription = ActionSubscription.createFrom(unsubscribe);
        return subscription;
    }

    /**
     * Creates an ActionSubscription without an action.
     *
     * @return a new Subscription that is not yet unsubscribed
     */
    public static Subscription empty() {
        // A fresh, not yet unsubscribed instance per call, unlike unsubscribed(), which returns
        // one shared object.
        ActionSubscription subscription =  ActionSubscription.create();
        return subscription;
    }

    public static Subscription unsubscribed() {
        return UNSUBSCRIBED;
    }

    /**
     * Always reports unsubscribed, and unsubscribe has no effect.
     */
    static final class Unsubscribed implements Subscription {

        @Override
        public boolean isUnsubscribed() {
            return true;
        }

        @Override
        public void unsubscribe() {
        }
    }
}
