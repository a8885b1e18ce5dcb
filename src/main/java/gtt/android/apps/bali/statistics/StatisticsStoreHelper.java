/*
 * Reports this app installation and its user sessions to a backend through the injected
 * repository. Construction reads the stored push token, then builds an install request on an IO
 * thread and sends it, so creating the helper already starts the network call. The result of that
 * call is recorded through the preferences' registered flag. The app config supplies the
 * installation id for both install and session calls. registerSession is sent on its own and is
 * not tied to whether the install call has finished.
 */
package gtt.android.apps.bali.statistics;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import gtt.android.apps.bali.AppPreferences;
import gtt.android.apps.bali.model.api.InvestRepository;
import gtt.android.apps.bali.model.request.RegisterInstallReq;
import gtt.android.apps.bali.utils.AppDataUtils;
import gtt.android.apps.bali.utils.LocaleUtils;
import gtt.android.apps.bali.utils.MapperUtils;

import java.util.TimeZone;

import ru.alrevo.AppConfig;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StatisticsStoreHelper {

    private static final String TAG = "StatisticsStoreHelper";

    private final Context mContext;
    private final InvestRepository mRepository;

    private final AppPreferences mPreferences;

    private final AppConfig config;

    /**
     * Holds the push token read from preferences at construction; it is null until initPushToken
     * runs.
     */
    private String mPushToken = null;

    public StatisticsStoreHelper(Context context, InvestRepository repository, AppPreferences preferences, AppConfig appConfig) {
        mContext = context;
        mRepository = repository;
        mPreferences = preferences;
        config = appConfig;

        // The token must be loaded before the request is built, because getInstallRequest receives
        // its value at this point; a later change in preferences is not picked up by this request.
        initPushToken();

        sendRegisterRequest(getInstallRequest(mPushToken));
    }

    public synchronized String getAppInstallationId() {
        return config.getAppInstallationId();
    }

    private void initPushToken() {
        synchronized (this) {
            mPushToken = mPreferences.getPushToken();
        }
    }

    /**
     * Sends one session record, with the timestamp passed as its decimal string (1500 becomes
     * "1500"). Success and failure are only logged, so nothing here retries a failed session.
     */
    public void registerSession(long timestamp, String sessionData) {
        mRepository.registerSession(
                config.getAppInstallationId(),
                String.valueOf(timestamp),
                sessionData)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Log.d(TAG, "Session registered successfully");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Register session failed: " + throwable.getMessage());
                    }
                });
    }

    /**
     * Chains the built request into the install call: the request is serialized to JSON by
     * MapperUtils and posted under the installation id. Success sets the registered flag to true
     * and any error in the chain sets it to false, so the flag reflects only the latest attempt.
     */
    private void sendRegisterRequest(Observable<RegisterInstallReq> registerInstallReqObservable) {
        registerInstallReqObservable.flatMap(new Func1<RegisterInstallReq, Observable<Object>>() {
            @Override
            public Observable<Object> call(RegisterInstallReq registerInstallReq) {
                return mRepository.registerInstall(getAppInstallationId(), MapperUtils.writeData(registerInstallReq));
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Log.d(TAG, "Install registered successfully");
                mPreferences.setIsRegistered(true);
            }
        },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Register install failed: " + throwable.getMessage());
                        mPreferences.setIsRegistered(false);
                    }
                });
    }

    /**
     * Defers request building until subscription and emits a single request.
     * subscribeOn(Schedulers.io()) runs the device lookups, including the blocking advertising-id
     * query, on the IO pool instead of the caller's thread.
     */
    private Observable<RegisterInstallReq> getInstallRequest(final String pushToken) {
        return Observable.create(new Observable.OnSubscribe<RegisterInstallReq>() {
            @Override
            public void call(Subscriber<? super RegisterInstallReq> subscriber) {
                RegisterInstallReq request = new RegisterInstallReq(
                        AppDataUtils.getAppName(),
                        AppDataUtils.getDevicePlatform(),
                        AppDataUtils.getDeviceLocale(),
                        LocaleUtils.getLocale(),
                        AppDataUtils.getDeviceName()
                );

                request.vendorId = AppDataUtils.getVendorId(mContext);
                // This can be null when the Play services lookup fails, as getAdvertisingId in
                // AppDataUtils shows.
                request.advertisingId = AppDataUtils.getAdvertisingId(mContext);

                request.deviceToken = pushToken;
                request.appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);

                request.appVersion = AppDataUtils.getVersion(mContext);
                request.platformVersion = AppDataUtils.getPlatformVersion();
                request.timezone = TimeZone.getDefault().getID();

                subscriber.onNext(request);
            }
        }).subscribeOn(Schedulers.io());
    }
}
