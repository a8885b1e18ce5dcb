// Stand-in for com.google.firebase:firebase-messaging (served only for AndroidX, which clashes with
// the support library this app is built on): the service push messages and new tokens are handed
// to. As Google Play services do, a message comes to the app's service (the one the manifest names
// for com.google.firebase.MESSAGING_EVENT) as a started intent: its string extras are the data,
// "gcm.notification.title"/"gcm.notification.body" the notification; the service hands it to
// onMessageReceived. A new token comes with action com.google.firebase.messaging.NEW_TOKEN and
// extra "token".
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    private static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String NOTIFICATION_TITLE = "gcm.notification.title";
    private static final String NOTIFICATION_BODY = "gcm.notification.body";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            // This runs on the main thread here; Firebase calls onMessageReceived on a background
            // thread.
            onMessageReceived(toMessage(intent.getExtras()));
        } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Data are the string extras but the transport's own keys (gcm.*, google.*, from, collapse_key). */
    private static RemoteMessage toMessage(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        String title = null, body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (NOTIFICATION_TITLE.equals(key)) {
                    title = String.valueOf(value);
                } else if (NOTIFICATION_BODY.equals(key)) {
                    body = String.valueOf(value);
                } else if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")
                        && !key.equals("from") && !key.equals("collapse_key")) {
                    data.put(key, (String) value);
                }
            }
        }
        RemoteMessage.Notification notification = title != null || body != null ? new RemoteMessage.Notification(title, body) : null;
        return new RemoteMessage(data, notification);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
