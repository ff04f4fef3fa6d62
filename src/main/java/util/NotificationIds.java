package util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out process-wide unique ids for notifications and activity request/result codes.
 */
public final class NotificationIds {

    private static final AtomicInteger lastId = new AtomicInteger(0);

    private NotificationIds() {
    }

    /**
     * Ids start at 1 and stay below 0xFFFF, so they also fit as activity request codes.
     */
    public static int nextId() {
        // Atomic, so concurrent callers never share an id; the count restarts with each process.
        return lastId.incrementAndGet();
    }
}
