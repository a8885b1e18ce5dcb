/*
 * Fans each screen and event out to every registered TrackerHandler, so callers report once and
 * each back end decides what to send.
 */
package gtt.android.apps.bali.analytics;

import java.util.Map;
import java.util.TreeMap;

public class BaliTracker implements TrackerHandler {

    /**
     * A TreeMap, so handlers run in name order; registering under an existing name replaces that
     * handler.
     */
    private Map<String, TrackerHandler> mTrackers = new TreeMap<>();

    public void registerTrackerHandler(String name, TrackerHandler handler) {
        mTrackers.put(name, handler);
    }

    public void unregisterTrackerHandler(String name) {
        mTrackers.remove(name);
    }

    @Override
    public void sendScreen(String screenName) {
        for (TrackerHandler handler : mTrackers.values()) {
            handler.sendScreen(screenName);
        }
    }

    @Override
    public void sendEvent(String category, String action, String label, Map<String,Object> map) {
        for (TrackerHandler handler : mTrackers.values()) {
            handler.sendEvent(category, action, label, map);
        }
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        // Passes a null map, so each handler applies its own no-map behaviour.
        sendEvent(category, action, label, null);
    }
}
