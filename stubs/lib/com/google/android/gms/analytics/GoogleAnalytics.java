// Stand-in for Google Analytics (com.google.android.gms.analytics of play-services-analytics-impl,
// not served on Maven Central): hands out trackers, which keep the hits they are sent.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final Map<String, Tracker> trackers = new HashMap<>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new GoogleAnalytics(app != null ? app : context);
        }
        return instance;
    }

    /**
     * The tracker of the property ("UA-..."); the same id gives the same tracker.
     */
    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    /**
     * The tracker configured by an XML resource; the resource's name stands for its property id.
     */
    public Tracker newTracker(int configResId) {
        return newTracker(context.getResources().getResourceEntryName(configResId));
    }
}
