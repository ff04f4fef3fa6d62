/*
 * Caches the first result of a wrapped provider and returns it on every later get, as both
 * Provider and Lazy; get() fills the cache under a lock, then drops the delegate.
 */
package app.di;

import dagger.Lazy;

import javax.inject.Provider;

public final class DoubleCheck<T> implements Provider<T>, Lazy<T> {

    /**
     * Marks an empty cache, so a null result still counts as cached.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider<T> delegate;
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider<T> delegate) {
        this.delegate = delegate;
    }

    public static <P extends Provider<T>, T> Provider<T> provider(P delegate) {
        Preconditions.checkNotNull(delegate);
        // An existing DoubleCheck is returned as is, which avoids stacking a second cache on top
        // of it.
        return delegate instanceof DoubleCheck ? delegate : new DoubleCheck(delegate);
    }

    public static Object checkRecursion(Object old, Object result) {
        // a sentinel placeholder does not count as an earlier result
        boolean isOldInitialized = old != UNINITIALIZED && !(old instanceof Sentinel);
        if (isOldInitialized && old != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning " + "different results: " + old + " & " + result + ". " + "This is likely due to a circular dependency.");
        } else {
            return result;
        }
    }

    @Override
    public T get() {
        // double-checked locking: the delegate is asked at most once
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // A reentrant get from the same thread may already have filled instance while
                    // delegate.get() ran; checkRecursion keeps the result only when it is that
                    // same object.
                    instance = checkRecursion(instance, result);
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}
