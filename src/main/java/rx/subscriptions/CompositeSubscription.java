/*
 * Holds a set of subscriptions and unsubscribes them all at once, after which any subscription
 * passed to add is unsubscribed immediately. A volatile flag gives a fast path without locking,
 * while the set and the flag change only under the instance lock. Child unsubscribe calls always
 * run after that lock is released.
 */
package rx.subscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * Subscription that represents a group of Subscriptions that are unsubscribed
 * together.
 */
public final class CompositeSubscription implements Subscription {

    private Set<Subscription> subscriptions;
    private volatile boolean unsubscribed;

    /**
     * Tries every subscription even if some throw, then rethrows the collected throwables through
     * Exceptions.throwIfAny, which does nothing when the list is still null.
     */
    private static void unsubscribeAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Set<Subscription> oldSubscriptions;
            synchronized (this) {
                // Rechecked under the lock so only one caller detaches the set; the detached set
                // is unsubscribed after the lock is released.
                if (unsubscribed) {
                    return;
                }
                unsubscribed = true;
                oldSubscriptions = subscriptions;
                subscriptions = null;
            }
            unsubscribeAll(oldSubscriptions);
        }
    }

    public void add(final Subscription s) {
        // A child that is already unsubscribed is never stored.
        if (s.isUnsubscribed()) {
            return;
        }
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        // Created lazily; being a HashSet, it stores a subscription added twice
                        // only once.
                        subscriptions = new HashSet<Subscription>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        s.unsubscribe();
    }
    public void remove(final Subscription s) {
        if (!unsubscribed) {
            boolean unsubscribe;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                }
                // Only a child actually present in the set gets unsubscribed; removing an unknown
                // one does nothing.
                unsubscribe = subscriptions.remove(s);
            }
            if (unsubscribe) {
                // if we removed successfully we then need to call unsubscribe on it (outside of the lock)
                s.unsubscribe();
            }
        }
    }
}
