// Stand-in for Firebase Cloud Messaging's RemoteMessage (Firebase is not on Maven Central), with only
// what this app reads: sender, data map, priority and whether a notification part is present. It is
// made from a Bundle of the message's keys, as the real one is: "from", "google.priority" ("high" or
// "normal"), keys starting with "gcm.n." for the notification part, and every other key as data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals("from")
                    && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** 1 for high, 2 for normal, 0 when the message names none. */
    public int getPriority() {
        String priority = bundle.getString("google.priority");
        if ("high".equals(priority)) {
            return 1;
        }
        if ("normal".equals(priority)) {
            return 2;
        }
        return 0;
    }

    /** Null when the message has no notification part. */
    public Notification getNotification() {
        // Any gcm.n. key gives a notification here; Firebase needs gcm.n.e set to 1.
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.n.")) {
                return new Notification();
            }
        }
        return null;
    }

    public static class Notification {
        private Notification() {
        }
    }
}
