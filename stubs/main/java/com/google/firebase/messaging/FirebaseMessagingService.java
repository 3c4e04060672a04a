package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:
 * firebase-messaging), which needs Google Play services and Firebase's servers. No server pushes
 * here: whoever starts the service with its MESSAGING_EVENT intent delivers one event, a new
 * registration token when the intent carries a "token" extra, else an incoming message. The two
 * callbacks do nothing unless a subclass overrides them. The service is not bindable.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = intent == null ? null : intent.getStringExtra("token");
        if (token != null)
            onNewToken(token);
        else
            onMessageReceived(new RemoteMessage());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
