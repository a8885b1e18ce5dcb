/*
 * Sends only a fixed list of actions to AppsFlyer as named events. The constructor starts tracking
 * with the dev key and fills the list. Screens, labels and maps are not sent.
 */
package gtt.android.apps.bali.analytics;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerTrackerHandler implements TrackerHandler {

    private Application mApplication;
    /**
     * Exact action strings allowed through; any other action is dropped.
     */
    private List<String> mActions = new ArrayList<>();

    public AppsFlyerTrackerHandler(Application application) {
        this.mApplication = application;
        AppsFlyerLib.getInstance().startTracking(application, "YOUR_APPSFLYER_DEV_KEY");
        initActions();
    }

    @Override
    public void sendScreen(String screenName) {
    }

    private void initActions() {
        mActions.add("Option is bought");
        mActions.add("Demo Button is pressed");
        mActions.add("Register Button is pressed");
        mActions.add("Logged In");
        mActions.add("Multiform is opened");
    }

    @Override
    public void sendEvent(String category, String action, String label, Map<String, Object> map) {
        // Linear search; the first exact match sends a single "category - action" event with no
        // values, and the break stops further checks.
        for (String trackedAction : mActions) {
            if (action.equals(trackedAction)) {
                AppsFlyerLib.getInstance().trackEvent(mApplication.getApplicationContext(), getEventName(category, action), null);
                break;
            }
        }
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, null);
    }

    private String getEventName(String category, String action) {
        return category + " - " + action;
    }

}
