/*
 * Sends screens and a fixed list of actions to Facebook App Events. The constructor initialises
 * the SDK, creates a logger and activates the app, in that order, before the action list is
 * filled. A bought option in the "Trade Real" category is logged as a purchase. Other listed
 * actions become named events.
 */
package gtt.android.apps.bali.analytics;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookTrackerHandler implements TrackerHandler {

    public static final String OPTION_IS_BOUGHT = "Option is bought";

    private Application mApplication;
    private List<String> mActions = new ArrayList<>();
    private Map<String,String> aliases = new HashMap<>();
    private AppEventsLogger mTracker;

    public FacebookTrackerHandler(Application application) {
        this.mApplication = application;
        // The SDK is initialised before the logger is created or the app activated, since both go
        // through it.
        FacebookSdk.sdkInitialize(application);
        mTracker = AppEventsLogger.newLogger(application);
        AppEventsLogger.activateApp(application);
        initActions();
    }

    private void initActions() {
        mActions.add(OPTION_IS_BOUGHT);
        mActions.add("Demo Button is pressed");
        mActions.add("Register Button is pressed");
        mActions.add("Logged In");
        mActions.add("Multiform is opened");
        aliases.put(OPTION_IS_BOUGHT,"Purchase");
    }

    public void injectAliasActions(Map<String,String> aliases){
        this.aliases = aliases;
    }

    @Override
    public void sendScreen(String screenName) {
        // A screen is logged as a viewed-content event, with content type "screen" and the screen
        // name as content id.
        Bundle bundle = new Bundle();
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "screen");
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, screenName);
        mTracker.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, bundle);
    }

    @Override
    public void sendEvent(String category, String action, String label, Map<String, Object> map) {
        // Only exact matches with the listed actions are logged; the label and the map are never
        // sent.
        for (String trackedAction : mActions) {
            if (action.equals(trackedAction)) {

                // Only "Option is bought" with category "Trade Real" becomes a purchase, always of
                // one USD; the same action in any other category is logged as an ordinary event.
                if (OPTION_IS_BOUGHT.equals(action) && "Trade Real".equals(category)) {
                    mTracker.logPurchase(BigDecimal.ONE, Currency.getInstance("USD"));
                } else {
                    mTracker.logEvent(getEventName(category, action));
                }
                // Stops at the first match, so each call logs at most one event.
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
