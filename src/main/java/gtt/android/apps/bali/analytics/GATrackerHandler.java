/*
 * Sends screen views and events to Google Analytics through one tracker, which is built from the
 * global_tracker XML configuration.
 */
package gtt.android.apps.bali.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import gtt.android.apps.bali.R;

import java.util.Map;

public class GATrackerHandler implements TrackerHandler {

    private static final String TAG = "GATrackerHandler";

    private Tracker mTracker;

    public GATrackerHandler(Context application) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
        this.mTracker = analytics.newTracker(R.xml.global_tracker);
    }

    @Override
    public void sendScreen(String screenName) {
        Log.d(TAG, "Send screen: " + screenName);
        // The screen name is set on the tracker itself, so later hits from this tracker also carry
        // it.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void sendEvent(String category, String action, String label, Map<String,Object> map) {
        Log.d(TAG, "Send event: " + action);
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);
        if (label != null) {
            eventBuilder.setLabel(label);
        }
        mTracker.send(eventBuilder.build());
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, null);
    }
}
