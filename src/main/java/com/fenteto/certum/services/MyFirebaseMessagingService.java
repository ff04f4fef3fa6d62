/*
 * Receives Firebase Cloud Messaging callbacks. When a message has a notification part, it reads
 * the title and body from the data map and posts a high-priority notification. Tapping that
 * notification opens NotificationActivity with the body. A refreshed token is passed on as a local
 * "firebase_start" broadcast, but only when the settings repository already holds entries. Message
 * arrival, sender, payload and service creation are logged under the MyFirebaseMsgService tag.
 */
package com.fenteto.certum.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenteto.certum.activities.NotificationActivity;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.db.SettingsRepository;

import java.util.Map;

import javax.inject.Inject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Inject
    protected UserSession sessionManager;

    /**
     * The body reaches NotificationActivity as an extra. The new-task and clear-task flags
     * together make a tap start that activity in a fresh task, replacing any existing one.
     */
    private void showNotification(String title, String message) {
        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        intent.putExtra(NotificationActivity.EXTRA_BODY, message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent contentIntent;
        // From Android 12 (API 31) every PendingIntent must state its mutability, hence
        // FLAG_MUTABLE on that branch only. Request code 0 with FLAG_UPDATE_CURRENT makes each new
        // message overwrite the extras of the single pending intent, and FLAG_ONE_SHOT lets it
        // fire once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        else
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String defaultChannelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The title doubles as the group key, and each notification is marked as the summary of
        // its own group.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, defaultChannelId)
                .setSmallIcon(R.drawable.ic_certum)
                .setContentTitle(title)
                .setContentText(message)
                .setGroup(title)
                .setGroupSummary(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(contentIntent);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel whose id already exists leaves its
        // importance unchanged, so this runs on every notification. The id is also used as the
        // visible channel name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(
                    defaultChannelId,
                    defaultChannelId,
                    NotificationManager.IMPORTANCE_HIGH));

        // Fixed id 0, so each new message replaces the previously shown notification instead of
        // adding another.
        manager.notify(0, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "MyFirebaseMessagingService received new message!");
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message priority: " + remoteMessage.getPriority());
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload; title and body are read from the data payload.
        if (remoteMessage.getNotification() != null) {
            Map<String, String> payload = remoteMessage.getData();
            // Either value is null when its key is missing from the data map, and the notification
            // then has no text for that part.
            String title = payload.get("notificationTitle");
            String body = payload.get("notificationBody");

            Log.d("MyFirebaseMsgService", "Message Notification Body: " + title);
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + body);

            showNotification(title, body);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MyFirebaseMsgService", "MyFirebaseMessagingService is created");
    }

    /**
     * The token is forwarded only when the settings repository lists at least one entry; otherwise
     * it is neither broadcast nor kept here.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token received");
        SettingsRepository settings = new SettingsRepository();
        // A new SettingsRepository is built on every call, so the check reflects whatever listAll
        // returns at that moment.
        if (settings.listAll().size() != 0) {
            Intent intent = new Intent("firebase_start");
            intent.putExtra("token", token);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
