// Stand-in for Yandex AppMetrica Push's Firebase bridge (com.yandex.metrica.push.firebase, not
// served on Maven Central): processes an AppMetrica push (data key "yamp", JSON with "title" and
// "text") by showing its notification.
package com.yandex.metrica.push.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;
import com.yandex.metrica.push.YandexMetricaPush;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MetricaMessagingService {

    private static final String CHANNEL = "appmetrica_push";
    private static final String KEY = "yamp";

    public MetricaMessagingService() {
    }

    public void processPush(Context context, RemoteMessage message) {
        Map<String, String> data = message.getData();
        String payload = data.get(KEY);
        if (payload == null) return;
        YandexMetricaPush.onPushProcessed(data);

        String title = "";
        String text = "";
        try {
            JSONObject json = new JSONObject(payload);
            title = json.optString("title");
            text = json.optString("text");
        } catch (JSONException ignored) {
            // a payload without JSON shows its raw text
            text = payload;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        manager.notify(payload.hashCode(), builder.build());
    }
}
