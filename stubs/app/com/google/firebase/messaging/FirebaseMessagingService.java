// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Firebase is not on Maven Central),
// written from how this app uses it: a Service whose subclass receives messages and new tokens. Nothing
// here talks to Firebase; a test hands a message or a token to the subclass by calling these methods.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
