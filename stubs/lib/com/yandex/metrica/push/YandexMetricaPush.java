// Stand-in for Yandex AppMetrica Push (com.yandex.metrica.push, not served on Maven Central): push
// support of AppMetrica, started once; MetricaMessagingService hands it the pushes it processed.
package com.yandex.metrica.push;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class YandexMetricaPush {

    private static Context context;
    private static final List<Map<String, String>> PROCESSED = new ArrayList<>();

    private YandexMetricaPush() {
    }

    public static synchronized void init(Context context) {
        // This only keeps the context, where the library's init sets up push handling.
        if (YandexMetricaPush.context == null) {
            Context app = context.getApplicationContext();
            YandexMetricaPush.context = app != null ? app : context;
        }
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    /**
     * Data of the AppMetrica pushes processed so far, oldest first.
     */
    public static synchronized List<Map<String, String>> getProcessedPushes() {
        return new ArrayList<>(PROCESSED);
    }

    public static synchronized void onPushProcessed(Map<String, String> data) {
        PROCESSED.add(data);
    }
}
