/*
 * Base for the app's activities. onCreate inflates the layout named by the subclass, binds views
 * with ButterKnife, takes the tracker from the application and keeps the screen on.
 * attachBaseContext wraps the context through LocaleUtils. The class also offers fragment
 * replacement, intent launching that does nothing when no activity can handle the intent, and
 * tracking helpers that build names and categories from a demo flag. mIsRunning is true only while
 * the activity is resumed.
 */
package gtt.android.apps.bali.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.analytics.TrackerHandler;
import gtt.android.apps.bali.utils.LocaleUtils;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    public static final String TRACK_CATEGORY_REAL = "Trade Real";
    public static final String TRACK_CATEGORY_DEMO = "Trade Demo";

    private static final String TRACK_SCREEN_REAL = "Real";
    private static final String TRACK_SCREEN_DEMO = "Demo";

    private static final String TAG = "BaseActivity";

    private TrackerHandler mTracker;

    /**
     * Set in onResume and cleared in onPause.
     */
    protected boolean mIsRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bind so that ButterKnife finds the views; subclasses can
        // use bound fields once super.onCreate returns.
        setContentView();
        ButterKnife.bind(this);
        // Assigned only here, so the tracking helpers work only after onCreate.
        mTracker = BaliApplication.get(this).getTracker();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsRunning = true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.getLocaleContextWrapper(newBase));
    }

    protected abstract int getLayoutId();

    public void setContentView() {
        super.setContentView(getLayoutId());
    }

    /**
     * replace removes whatever fragment the container holds. The commit is asynchronous and must
     * happen before the activity saves its state.
     */
    public void setFragment(int containerId, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(containerId, fragment, tag);
        ft.commit();
    }

    public boolean isFragmentVisible(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // True only when a fragment with this tag exists and is currently visible.
        return fragment != null && fragment.isVisible();
    }

    /**
     * This activity finishes even when the intent resolves to nothing and no new activity starts.
     */
    public void startNewActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        safeStartActivity(this, intent);
        this.finish();
    }

    public void startNewActivity(Class clazz, Bundle extras) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(extras);
        safeStartActivity(this, intent);
        this.finish();
    }

    protected void showTitle(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(show);
        }
    }

    /**
     * The screen is tracked even when no app can open the URL.
     */
    public void openUrl(String url, String trackingTag) {
        Log.i(TAG, "Url = " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        safeStartActivity(this, intent);

        trackScreen(trackingTag);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void trackScreen(String tag) {
        mTracker.sendScreen(tag);
    }

    public void trackScreen(String tag, boolean isDemo) {
        // For example, tag "X" with isDemo true sends the screen name "X Demo".
        String screen = tag + " " + (isDemo ? TRACK_SCREEN_DEMO : TRACK_SCREEN_REAL);
        mTracker.sendScreen(screen);
    }

    public void trackEvent(String category, String action, String description) {
        mTracker.sendEvent(category, action, description);
    }

    public void trackEvent(boolean isDemo, String action, String label) {
        // Category is "Trade Demo" or "Trade Real" depending on the flag.
        String category = isDemo ? TRACK_CATEGORY_DEMO : TRACK_CATEGORY_REAL;
        mTracker.sendEvent(category, action, label);
    }

    public void trackEvent(boolean isDemo, String action, String label, Map<String, Object> params) {
        String category = isDemo ? TRACK_CATEGORY_DEMO : TRACK_CATEGORY_REAL;
        mTracker.sendEvent(category, action, label, params);
    }

    /**
     * Silently does nothing when the context or intent is null or no activity resolves the intent;
     * otherwise it starts the activity with no options Bundle.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        if (context != null && intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
            ContextCompat.startActivity(context, intent, null);
        }
    }
}
