/*
 * Interface for one analytics back end: screen views and events, optionally with extra values.
 */
package gtt.android.apps.bali.analytics;

import java.util.Map;

public interface TrackerHandler {
    void sendScreen(String screenName);
    void sendEvent(String category, String action, String label, Map<String,Object> map);
    void sendEvent(String category, String action, String label);
}
