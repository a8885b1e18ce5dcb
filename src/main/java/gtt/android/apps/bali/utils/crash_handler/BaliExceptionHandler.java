/*
 * Crash handler singleton that also acts as a tracker handler. Each screen view and event it
 * receives becomes a text line in the event list attached to crash reports.
 */
package gtt.android.apps.bali.utils.crash_handler;

import gtt.android.apps.bali.analytics.BaliTracker;
import gtt.android.apps.bali.analytics.TrackerHandler;

import java.util.HashMap;
import java.util.Map;

public class BaliExceptionHandler extends CompositeCrashHandler implements TrackerHandler {

    private static BaliExceptionHandler beh;


    public void withTracker(BaliTracker tracker) {
        tracker.registerTrackerHandler("BaliExceptionHandler", this);
    }


    public static BaliExceptionHandler instance() {
        // Lazily creates the single instance, checking again inside the class lock so that two
        // threads do not both create one.
        if (beh == null) {
            synchronized (BaliExceptionHandler.class) {
                if (beh == null) {
                    beh = new BaliExceptionHandler();
                }
            }
        }

        return beh;
    }


    @Override
    public void sendScreen(String label) {
        addEvent("[screen] " + label);
    }


    @Override
    public void sendEvent(String category, String action, String label, Map<String, Object> params) {
        // Null params are replaced by a map that holds only the label; given params do not get the
        // label. For example, ("trade", "open", "x") records "trade - open. params: {label:x}".
        if (params == null) {
            params = new HashMap<>();
            params.put("label", label);
        }

        addEvent(category + " - " + action + ". params: " + mapToString(params));
    }


    @Override
    public void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, null);
    }

}
