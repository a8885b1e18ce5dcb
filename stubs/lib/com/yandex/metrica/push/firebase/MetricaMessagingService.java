// Stand-in for Yandex AppMetrica Push's Firebase bridge (com.yandex.metrica.push.firebase, not
// served on Maven Central): processes an AppMetrica push (data key "yamp", JSON with "title",
// "text" and an optional "payload") by showing its notification; opening it starts the app's
// launcher activity with the payload in the extra ".extra.payload". A push with a payload and no
// title or text is silent: no notification, the payload goes by broadcast
// "<application id>.action.ymp.SILENT_PUSH_RECEIVE" (extra ".extra.payload") to the app.
package com.yandex.metrica.push.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;
import com.yandex.metrica.push.YandexMetricaPush;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MetricaMessagingService {

    private static final String CHANNEL = "appmetrica_push";
    private static final String KEY = "yamp";
    private static final String EXTRA_PAYLOAD = ".extra.payload";
    private static final String ACTION_SILENT = ".action.ymp.SILENT_PUSH_RECEIVE";

    public MetricaMessagingService() {
    }

    public void processPush(Context context, RemoteMessage message) {
        Map<String, String> data = message.getData();
        String push = data.get(KEY);
        if (push == null) return;
        YandexMetricaPush.onPushProcessed(data);

        String title = "";
        String text = "";
        String payload = null;
        try {
            JSONObject json = new JSONObject(push);
            title = json.optString("title");
            text = json.optString("text");
            payload = json.has("payload") ? json.optString("payload") : null;
        } catch (JSONException ignored) {
            // a payload without JSON shows its raw text
            text = push;
        }
        if (payload != null && title.isEmpty() && text.isEmpty()) {
            Intent silent = new Intent(context.getPackageName() + ACTION_SILENT).setPackage(context.getPackageName());
            silent.putExtra(EXTRA_PAYLOAD, payload);
            context.sendBroadcast(silent);
            return;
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
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            if (payload != null) open.putExtra(EXTRA_PAYLOAD, payload);
            builder.setContentIntent(PendingIntent.getActivity(context, push.hashCode(), open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(push.hashCode(), builder.build());
    }
}
