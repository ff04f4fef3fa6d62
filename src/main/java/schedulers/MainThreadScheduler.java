/*
 * Hands out RxAndroid's main-thread scheduler through two static methods that call the same
 * factory; the private constructor keeps the class from being instantiated.
 */
package schedulers;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The Android main-thread scheduler of RxAndroid.
 */
public final class MainThreadScheduler {

    private MainThreadScheduler() {
    }

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler instance() {
        return AndroidSchedulers.mainThread();
    }
}
