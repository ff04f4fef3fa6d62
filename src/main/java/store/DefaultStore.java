/*
 * Builds a notification whose tap opens the given activity intent. On API 26 and later it first
 * registers the notification channel, which such notifications need. It only builds the
 * notification; posting it is left to the caller.
 */
package store;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;


/**
 * Builds the notifications of the signing service; a tap opens the given intent.
 */
public class DefaultStore {
    private static final String CHANNEL_ID = "signing";

    public Notification build(Context context, String title, String message, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Registering an id that already exists does not add a second channel, so doing it on
            // every build is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        // Every call uses request code 0, so intents that compare equal share one PendingIntent,
        // and FLAG_UPDATE_CURRENT gives it this intent's extras. FLAG_IMMUTABLE states the
        // mutability that Android 12 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .build();
    }
}
