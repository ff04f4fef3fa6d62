package rx.subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/**
 * Represents a subscription where you can replace the underlying subscription
 * with a new one. When replacing the subscription, the old one is unsubscribed.
 * <p/>
 * The unsubscribe method can be called before {@link #replace(rx.Subscription)}. This subscription is marked as
 * unsubscribed, which means the following {@link #replace(rx.Subscription)} will unsubscribe new {@link Subscription}
 * directly.
 * <p/>
 * This class is thread-safe.
 */
public final class SerialSubscription implements Subscription {
    /**
     * State is immutable and swapped with compareAndSet, so the flag and the held subscription
     * always change together. The empty placeholder means there is always an old subscription to
     * unsubscribe.
     */
    final AtomicReference<State> state = new AtomicReference<State>(
            new State(false, Subscriptions.empty()));

    @Override
    public boolean isUnsubscribed() {
        return state.get().unsubscribed;
    }

    @Override
    public void unsubscribe() {
        for (; ; ) {
            State oldState = state.get();
            if (oldState.unsubscribed) {
                return;
            }
            Subscription oldSubscription = oldState.subscription;
            State newState = oldState.markUnsubscribed();
            // If another thread changed the state in between, the CAS fails and the loop retries
            // with fresh state.
            if (state.compareAndSet(oldState, newState)) {
                // Only the thread whose CAS succeeded unsubscribes, so the held subscription is
                // unsubscribed exactly once.
                oldSubscription.unsubscribe();
                return;
            }
        }
    }

    /**
     * Replaces the underlying subscription with a new one and
     * unsubscribes the old one but only if this subscription
     * has not been unsubscribed yet.
     *
     * @param next the new subscription
     */
    public void replace(Subscription next) {
        if (next == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        for (; ; ) {
            State oldState = state.get();
            if (oldState.unsubscribed) {
                // Once unsubscribed, a new subscription is unsubscribed immediately and never
                // stored.
                next.unsubscribe();
                return;
            }

            State newState = oldState.withSubscription(next);
            if (state.compareAndSet(oldState, newState)) {
                Subscription oldSubscription = oldState.subscription;
                // The old subscription is unsubscribed only after a successful swap, so a failed
                // CAS attempt never touches it.
                oldSubscription.unsubscribe();
                return;
            }
        }
    }

    private static final class State {
        final boolean unsubscribed;
        final Subscription subscription;

        State(boolean unsubscribed, Subscription subscription) {
            this.unsubscribed = unsubscribed;
            this.subscription = subscription;
        }

        State withSubscription(Subscription newSubscription) {
            return new State(unsubscribed, newSubscription);
        }

        State markUnsubscribed() {
            return new State(true, subscription);
        }
    }
}
