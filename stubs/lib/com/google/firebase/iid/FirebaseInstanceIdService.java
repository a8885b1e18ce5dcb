// Stand-in for com.google.firebase:firebase-iid (served only for AndroidX, which clashes with the
// support library this app is built on): the service told when the push token changes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the token changed; read the new one with FirebaseInstanceId.getToken().
     */
    public void onTokenRefresh() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
