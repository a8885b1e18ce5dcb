package gtt.android.apps.bali;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import gtt.android.apps.bali.Interactor.DefaultIndicatorInteractor;
import gtt.android.apps.bali.Interactor.IndicatorInteractor;
import gtt.android.apps.bali.analytics.AppMetricaTrackerHandler;
import gtt.android.apps.bali.analytics.AppsFlyerTrackerHandler;
import gtt.android.apps.bali.analytics.BaliTracker;
import gtt.android.apps.bali.analytics.FacebookTrackerHandler;
import gtt.android.apps.bali.analytics.GATrackerHandler;
import gtt.android.apps.bali.analytics.TrackerHandler;
import gtt.android.apps.bali.model.api.InvestRepository;
import gtt.android.apps.bali.model.api.InvestRetrofitRepository;
import gtt.android.apps.bali.promo.PromoCodesManager;
import gtt.android.apps.bali.statistics.StatisticsStoreHelper;
import gtt.android.apps.bali.utils.AppDataUtils;
import gtt.android.apps.bali.utils.LocaleUtils;
import gtt.android.apps.bali.utils.crash_handler.BaliExceptionHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Callable;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.AppConfig;
import ru.alrevo.analytics.mobstat.network.MobstatNetConfig;
import ru.alrevo.personal_account.common.network.AccountNetConfig;

/**
 * Creates and holds the app's shared objects, each after what its constructor reads: the account
 * SDK (whose HTTP client the invest API uses, and whose config holds the installation id), the
 * preferences, the invest API repository, the statistics helper (which reports the install as soon
 * as it is built), the promo codes, the trading client, the indicator settings and the trackers.
 * The SDK and the repository can be dropped and are then built again on next use.
 */
public class BaliApplication extends Application {

    private static final String TAG = "BaliApplication";

    private static final String TRACKER_APPMETRICA = "AppMetrica";
    private static final String TRACKER_APPSFLYER = "AppsFlyer";
    private static final String TRACKER_FACEBOOK = "Facebook";
    private static final String TRACKER_GA = "GA";

    private AppConfig mAppConfig;
    private AlrevoSdk mAlrevoSdk;
    private AppPreferences mPreferences;
    private InvestRepository mRepository;
    private StatisticsStoreHelper mStatisticsHelper;
    private PromoCodesManager mPromoManager;
    private BaliClient mBaliClient;
    private IndicatorInteractor mIndicatorInteractor;
    private BaliTracker mTracker;

    /**
     * The cast throws ClassCastException unless the application context is a BaliApplication.
     */
    public static BaliApplication get(Context context) {
        return (BaliApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crashes carry the tracked screens and events from here on.
        BaliExceptionHandler exceptionHandler = BaliExceptionHandler.instance();
        exceptionHandler.attach();

        // The SDK is built first so it fills the shared config's installation id before the
        // statistics helper reads it.
        getAlrevoSdk();
        getPreferences();
        getRepository();
        getStatisticsHelper();
        getPromoManager();
        getBaliClient();
        getIndicatorInteractor();

        // The trackers come after the rest, and the crash handler gets them only once all are
        // registered.
        mTracker = new BaliTracker();
        registerTracker(TRACKER_APPMETRICA, () -> new AppMetricaTrackerHandler(this));
        registerTracker(TRACKER_APPSFLYER, () -> new AppsFlyerTrackerHandler(this));
        registerTracker(TRACKER_FACEBOOK, () -> new FacebookTrackerHandler(this));
        registerTracker(TRACKER_GA, () -> new GATrackerHandler(this));
        exceptionHandler.withTracker(mTracker);
    }

    /**
     * Each handler starts its analytics SDK when built. One that refuses to start (e.g. a key the
     * SDK rejects) is left out, so the app and the other trackers still run.
     */
    private void registerTracker(String name, Callable<TrackerHandler> handlerFactory) {
        try {
            // call() may throw any exception, including the SDK's runtime ones, hence the broad
            // catch.
            mTracker.registerTrackerHandler(name, handlerFactory.call());
        } catch (Exception e) {
            Log.e(TAG, "Tracker " + name + " not started: " + e.getMessage());
        }
    }

    /**
     * Built on first use and again after clearAlrevoSdk, with a fresh sign-in state.
     */
    public synchronized AlrevoSdk getAlrevoSdk() {
        if (mAlrevoSdk == null) {
            AlrevoSdk.Companion.Builder builder = new AlrevoSdk.Companion.Builder(this);
            builder.setAppConfig(getAppConfig());
            builder.setAccountNetConfig(createAccountNetConfig());
            builder.setMobstatNetConfig(createMobstatNetConfig());
            // Every rebuild gets the same AppConfig, so its installation id carries over.
            mAlrevoSdk = builder.build();
        }
        return mAlrevoSdk;
    }

    /**
     * Drops the SDK, so the next sign-in starts from a new one. The invest repository is built on
     * the SDK's HTTP client, so it goes too.
     */
    public synchronized void clearAlrevoSdk() {
        // Both are cleared under one lock, so no getter runs between the two and pairs a new SDK
        // with the old repository.
        mAlrevoSdk = null;
        mRepository = null;
    }

    public synchronized AppPreferences getPreferences() {
        if (mPreferences == null) {
            // AppPreferences keeps its own process-wide instance; this field only caches it.
            mPreferences = AppPreferences.getInstance(this);
        }
        return mPreferences;
    }

    public synchronized InvestRepository getRepository() {
        if (mRepository == null) {
            mRepository = new InvestRetrofitRepository(this);
        }
        return mRepository;
    }

    /**
     * Drops the repository; the next getRepository builds it again on the current SDK client.
     */
    public synchronized void clearInvestRepository() {
        mRepository = null;
    }

    public synchronized StatisticsStoreHelper getStatisticsHelper() {
        if (mStatisticsHelper == null) {
            // The installation id comes from the SDK's config, which the SDK fills when it is
            // built.
            getAlrevoSdk();
            mStatisticsHelper = new StatisticsStoreHelper(this, getRepository(), getPreferences(), getAppConfig());
        }
        return mStatisticsHelper;
    }

    public synchronized PromoCodesManager getPromoManager() {
        if (mPromoManager == null) {
            mPromoManager = new PromoCodesManager(this);
        }
        return mPromoManager;
    }

    /**
     * One client for the whole app, as it keeps the connection, subscriptions and account state.
     */
    public synchronized BaliClient getBaliClient() {
        if (mBaliClient == null) {
            mBaliClient = new BaliClient(this);
        }
        return mBaliClient;
    }

    public synchronized IndicatorInteractor getIndicatorInteractor() {
        if (mIndicatorInteractor == null) {
            mIndicatorInteractor = new DefaultIndicatorInteractor(getPreferences());
        }
        return mIndicatorInteractor;
    }

    /**
     * Null until onCreate has built it.
     */
    public BaliTracker getTracker() {
        return mTracker;
    }

    /**
     * One config for the app's lifetime: the SDK fills in its installation id and client token,
     * which must stay the same across SDK rebuilds.
     */
    private AppConfig getAppConfig() {
        // Called only from synchronized getters, which keeps this lazy set-up to one instance.
        if (mAppConfig == null) {
            AppConfig config = new AppConfig(this);
            config.setAppName(AppDataUtils.getAppName());
            config.setLocaleDevice(Locale.getDefault());
            config.setLocaleApp(LocaleUtils.getDefaultLangForWeb());
            config.setDebug(false);
            mAppConfig = config;
        }
        return mAppConfig;
    }

    /**
     * The SDK's account host: its sign-in, registration and version check API.
     */
    private AccountNetConfig createAccountNetConfig() {
        // The system property overrides the host; the default is used when it is unset.
        URL url = toUrl(System.getProperty("bali.sdk.account.url", "https://account.service.example"));
        return new AccountNetConfig(url.getProtocol(), url.getAuthority(), "", LocaleUtils.getDefaultLangForWeb(), "");
    }

    /**
     * The SDK's statistics host: install and push token registration, and the site domains.
     */
    private MobstatNetConfig createMobstatNetConfig() {
        URL url = toUrl(System.getProperty("bali.sdk.mobstat.url", "https://stat.service.example"));
        // As with the account host, only scheme and authority are passed on.
        return new MobstatNetConfig(url.getProtocol(), url.getAuthority(), "");
    }

    private static URL toUrl(String value) {
        try {
            return new URL(value);
        } catch (MalformedURLException e) {
            // A malformed property value makes onCreate fail while building the SDK.
            throw new IllegalArgumentException("Not a URL: " + value, e);
        }
    }
}
