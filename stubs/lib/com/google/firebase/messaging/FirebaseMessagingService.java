// Stand-in for com.google.firebase:firebase-messaging (served only for AndroidX, which clashes with
// the support library this app is built on): the service push messages and new tokens are handed
// to. Without Firebase nothing delivers them by itself; a test starts the app's service and calls
// onMessageReceived / onNewToken on it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
