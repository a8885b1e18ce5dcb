/*
 * Forwards screens and events to AppMetrica. The constructor activates the SDK, push and activity
 * auto-tracking, and then keeps a reporter for the same key. Every send goes through that
 * reporter.
 */
package gtt.android.apps.bali.analytics;

import android.app.Application;
import android.util.Log;

import com.yandex.metrica.IReporter;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.push.YandexMetricaPush;

import java.util.HashMap;
import java.util.Map;

public class AppMetricaTrackerHandler implements TrackerHandler{

    private IReporter reporter;

    public AppMetricaTrackerHandler(Application application) {
        // Creating an extended library configuration.
        String apiKey = "YOUR_APPMETRICA_API_KEY";
        // Builds the configuration from the key; the same key later selects the reporter.
        YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(apiKey);
        // Set the app version used in the configuration.
        configBuilder.withAppVersion("1.8.9");
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(application, configBuilder.build());
        // Push is set up after activation, so the SDK is already configured when push starts.
        YandexMetricaPush.init(application);
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(application);
        reporter = YandexMetrica.getReporter(application, apiKey);
    }

    @Override
    public void sendScreen(String screenName) {
        // Screens are reported as ordinary events, their names prefixed with "[screen] ".
        String event = "[screen] " + screenName;
        reporter.reportEvent(event);
    }

    @Override
    public void sendEvent(String category, String action, String label, Map<String, Object> map) {
        // Only when no map is passed is one built carrying the label; a map the caller supplies
        // gets no label added.
        if (map == null) {
            map = new HashMap<>();
            map.put("label", label);
        }
        Log.d("AppMetricaTracker", "Send event: " + category + " - " + action);
        // The event name joins category and action with " - ".
        reporter.reportEvent(category + " - " + action, map);
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, null);
    }
}
