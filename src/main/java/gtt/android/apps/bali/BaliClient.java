/*
 * Keeps one WebSocket connection to the trading back end per mode (guest or real account) and
 * makes every stream and request wait until that connection is authenticated. init builds the
 * WsApi and watches its connection state. A connected state triggers auth and a server-time poll
 * that starts a local one-second clock. A lost connection forgets auth and all subscription
 * bookkeeping. Callers get data through account(), rates(), request-style methods and others, each
 * of which gates on the auth subject. Switching account or mode runs reset then init, which tears
 * down and rebuilds everything.
 */
package gtt.android.apps.bali;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Barrier;
import gtt.android.apps.bali.model.dto.BonusBank;
import gtt.android.apps.bali.model.dto.BonusBankSeries;
import gtt.android.apps.bali.model.dto.Candle;
import gtt.android.apps.bali.model.dto.CandlesHistory;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.Favorites;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.RatesHistory;
import gtt.android.apps.bali.model.dto.Report;
import gtt.android.apps.bali.model.dto.StaDemoBonusOperation;
import gtt.android.apps.bali.model.dto.StaDemoBonusSettings;
import gtt.android.apps.bali.model.dto.Time;
import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.dto.TradeState;
import gtt.android.apps.bali.model.dto.TradersChoice;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.model.dto.TurnoverBonus;
import gtt.android.apps.bali.model.dto.UserInfo;
import gtt.android.apps.bali.model.dto.invest_api.Account;
import gtt.android.apps.bali.model.dto.invest_api.GuestInfo;
import gtt.android.apps.bali.model.dto.invest_api.InvestDictionary;
import gtt.android.apps.bali.model.dto.invest_api.Token;
import gtt.android.apps.bali.model.mapping.Mapper;
import gtt.android.apps.bali.model.request.AppClient;
import gtt.android.apps.bali.model.request.AuthReq;
import gtt.android.apps.bali.model.request.CandleRequest;
import gtt.android.apps.bali.model.request.CreateGuestReq;
import gtt.android.apps.bali.model.request.EarlyExerciseReq;
import gtt.android.apps.bali.model.request.OptionBuyReq;
import gtt.android.apps.bali.model.request.OptionDoubleReq;
import gtt.android.apps.bali.model.request.OptionHistoryReq;
import gtt.android.apps.bali.model.request.RatesHistoryReq;
import gtt.android.apps.bali.model.request.ReportReq;
import gtt.android.apps.bali.model.request.StaDemoBonusSettingsRequest;
import gtt.android.apps.bali.model.subscription.AbstractSubscription;
import gtt.android.apps.bali.model.subscription.AccountSub;
import gtt.android.apps.bali.model.subscription.BarrierSub;
import gtt.android.apps.bali.model.subscription.BonusBankSeriesSub;
import gtt.android.apps.bali.model.subscription.BonusBankSub;
import gtt.android.apps.bali.model.subscription.OptionSub;
import gtt.android.apps.bali.model.subscription.RateSub;
import gtt.android.apps.bali.model.subscription.TradeSettingsSub;
import gtt.android.apps.bali.model.subscription.TradeStateSub;
import gtt.android.apps.bali.model.subscription.TradersChoiceSub;
import gtt.android.apps.bali.model.subscription.TurnoverBonusSub;
import gtt.android.apps.bali.model.ws_api.WsApi;
import gtt.android.apps.bali.promo.PromoCodesManager;
import gtt.android.apps.bali.promo.model.PromoData;
import gtt.android.apps.bali.promo.model.result.PromoResult;
import gtt.android.apps.bali.statistics.StatisticsStoreHelper;
import gtt.android.apps.bali.utils.AppDataUtils;
import gtt.android.apps.bali.utils.LocaleUtils;
import gtt.android.apps.bali.utils.urlUpdater.DomainUpdater;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.account_create.AccountCreateActivity;
import gtt.android.apps.bali.view.auth.AuthSdkActivity;
import gtt.android.apps.bali.view.navigation.calendar_events.model.request.NewsReq;
import gtt.android.apps.bali.view.navigation.calendar_events.model.response.CalendarEvent;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import ru.alrevo.personal_account.components.authorization.common.network.auth.response.ClientData;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class BaliClient {
    /**
     * Log tag for this class.
     */
    private static final String TAG = "BaliClient";

    /**
     * Null until init runs, so any method that reaches mApi needs init to have been called first.
     */
    private WsApi mApi;

    /**
     * Seconds between server-time polls in getTime.
     */
    private static final int TIMER_INTERVAL = 10;
    /**
     * Minutes between invest API user checks in checkInvestApiAuth.
     */
    private static final int INVEST_API_CHECK_INTERVAL = 10;

    private BonusBankSub mBonusBankSub;
    private BonusBankSeriesSub mBonusBankSeriesSub;
    private TurnoverBonusSub mTurnoverBonusSub;
    private TradersChoiceSub mTradersChoiceSub;
    private AccountSub mAccountSub;
    private BarrierSub mBarrierSub;
    private OptionSub mOptionSub;
    private TradeSettingsSub mTradeSettingsSub;
    private TradeStateSub mTradeStateSub;
    /**
     * One shared rate subscription per asset id, created lazily in rates() and removed in
     * unsubscribeRates once it has no listeners left.
     */
    private Map<Integer, RateSub> mRateSubs = new ConcurrentHashMap<>();

    private Subscription mConnectionStateSub;
    private Subscription mTimeSub;
    /**
     * Guards the local clock so only the first Time result after a connect starts it; later poll
     * results do not resync mServerTs.
     */
    private boolean mIsTimerStarted;
    private Subscription mTimerSub;
    private Subscription mInvestApiCheckSub;

    /**
     * BehaviorSubject, seeded in the constructor, so each new subscriber gets the current
     * one-click value at once.
     */
    private Subject<Boolean, Boolean> mOneClickSubject = BehaviorSubject.create();
    /**
     * PublishSubject: only subscribers present at the time see an event, and only true is ever
     * pushed (see setShowOptions).
     */
    private Subject<Boolean, Boolean> mShowOptionsSubject = PublishSubject.create();
    /**
     * Receives the ticks of the local clock; replaced in reset, so timer() must be called again
     * after a reset.
     */
    private Subject<Long, Long> mTimerSubject = BehaviorSubject.create();

    private boolean mShowOptions;
    private boolean mIsDemo;

    /**
     * Connection state for the UI. Replaced in reset after a final false, so earlier subscribers
     * stop getting updates.
     */
    private Subject<Boolean, Boolean> mStateSubject = BehaviorSubject.create();
    /**
     * Emits true once an auth succeeds. Completed and replaced by resetAuth, so each auth round
     * has its own subject.
     */
    private Subject<Boolean, Boolean> mAuthSubject = BehaviorSubject.create();

    /**
     * True from the moment auth starts, not only once it has finished; reset by resetAuth and by
     * realAuth when the socket is down.
     */
    private boolean mIsAuth;

    private Context mContext;
    private BaliApplication mApp;
    private StatisticsStoreHelper mStatisticsHelper;
    private AppPreferences mPreferences;
    /**
     * Zero means no account chosen yet; setAccounts then picks the first account in the list.
     */
    private long mCurrentAccountId;

    private List<Account> mAccounts;
    private Dictionary mDictionary;

    private InvestDictionary mInvestDictionary;

    private PromoCodesManager mPromoCodesManager;

    private GuestInfo mGuestInfo;
    private Subscription tokenSub;

    private Triad mTriad;
    private int mBet;

    /**
     * Loaded lazily from preferences by getChartType and written back by saveData.
     */
    private int chartType;
    private boolean chartTypeLoaded;

    private boolean mOneClick = false;

    private DomainUpdater urlUpdater;

    /**
     * Server time in whole seconds: seeded by getTimer and incremented by each clock tick.
     */
    private long mServerTs;

    /**
     * Volatile so init and reset on different threads see each other's flag; it makes both calls
     * idempotent.
     */
    private volatile boolean isInitialized = false;

    /**
     * Takes its collaborators from the application object and seeds the one-click subject from
     * preferences. It opens no connection; init does that.
     */
    public BaliClient(Context context) {
        mIsTimerStarted = false;
        mIsDemo = false;
        mIsAuth = false;

        chartTypeLoaded = false;

        mContext = context;
        mApp = BaliApplication.get(context);
        mStatisticsHelper = mApp.getStatisticsHelper();
        mPreferences = mApp.getPreferences();
        mOneClick = mPreferences.getOneClick();
        mCurrentAccountId = mPreferences.getAccountId();
        mOneClickSubject.onNext(mOneClick);
        mPromoCodesManager = mApp.getPromoManager();
        urlUpdater = new DomainUpdater(mApp.getRepository(), LocaleUtils.getDefaultLangForWeb());
    }

    /**
     * Goes straight to the socket without waiting for auth, unlike the methods that wrap their
     * calls in request().
     */
    public Observable<CalendarEvent> getEventTime(NewsReq req) {
        return mApi.getCalendarEventTime(req);
    }
    /**
     * Starts the periodic invest API check. Results are discarded and only errors are logged;
     * after an error the polling stops until the next init in real mode.
     */
    private void checkInvestApi() {
        mInvestApiCheckSub = checkInvestApiAuth()
            .subscribe(
                    o -> {
                    },
                    e -> Log.e(TAG, String.valueOf(e.getMessage()))
            );
    }

    /**
     * Persists the chart type and bet. A demo bet goes under a single key. A real bet goes under
     * the current account id, and that id is also stored as the last account.
     */
    public void saveData() {
        mPreferences.setChartType(getChartType());
        if (mIsDemo)
            mPreferences.setBet(mBet);
        else {
            mPreferences.setAccountId(mCurrentAccountId);
            mPreferences.setBet(mCurrentAccountId, mBet);
        }
    }

    /**
     * Reads preferences only on the first call; later calls return the cached field.
     */
    public int getChartType() {
        if(!chartTypeLoaded) {
            chartType = mPreferences.getChartType();
            chartTypeLoaded = true;
        }
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    /**
     * Reloads the bet from preferences on each call, using the demo key or the current account's
     * key, and stores the result in mBet.
     */
    public int getBet() {
        mBet = (mIsDemo) ? mPreferences.getBet() : mPreferences.getBet(mCurrentAccountId);
        return mBet;
    }

    public void setBet(int bet) {
        mBet = bet;
    }

    /**
     * Returns the cached triad if one exists. Otherwise it returns null until dictionary() has
     * loaded mDictionary, because the stored triad is resolved against that dictionary and then
     * cached.
     */
    public Triad getTriad() {
        if(mTriad != null) {
            return mTriad;
        }
        if(mDictionary == null)
            return null;
        mTriad = mPreferences.getTriad(mDictionary);
        return mTriad;
    }

    /**
     * Updates the cache and persists the triad, so a later getTriad after a restart resolves the
     * same choice.
     */
    public void setTriad(Triad triad) {
        mTriad = triad;
        mPreferences.putTriad(triad);
    }

    /**
     * Needs setAccounts to have supplied a list first. Selecting the new account runs a full
     * reconnect through setCurrentAccountId.
     */
    public void addAccount(Account account) {
        mAccounts.add(account);
        setCurrentAccountId(account.number);
    }

    public ClientData getClientInfo() {
        return mApp.getAlrevoSdk()
                        .getAccountManager()
                        .provideClientData();
    }

    public long getCurrentAccountId() {
        return mCurrentAccountId;
    }


    /**
     * saveData runs before the id changes, so the old account's bet is stored under the old id.
     * The new account's bet is then loaded, and reset plus init reconnect so that realAuth fetches
     * a token for the new id.
     */
    public void setCurrentAccountId(long id) {
        Log.d(TAG, "setCurrentAccountId id");
        saveData();
        mCurrentAccountId = id;
        mBet = mPreferences.getBet(mCurrentAccountId);
        reset();
        init();
    }

    public String getAppInstallationId() {
        return mStatisticsHelper.getAppInstallationId();
    }

    /**
     * Does nothing unless init has run, so repeated calls are harmless.
     */
    public void reset() {
        if(!isInitialized) return;

        isInitialized = false;

        Log.d(TAG, "reset");
        // Reset invest api repo
        mApp.clearInvestRepository();
        resetAuth();
        resetSubscriptions();
        unsubscribe(mConnectionStateSub);
        unsubscribe(mTimeSub);
        unsubscribe(mTimerSub);
        unsubscribe(mInvestApiCheckSub);
        unsubscribe(tokenSub);

        mIsTimerStarted = false;

        // The current state listeners get a final false before the subject is swapped; anyone
        // wanting later states must call connectionState() again.
        mStateSubject.onNext(false);
        mStateSubject = BehaviorSubject.create();
        mTimerSubject = BehaviorSubject.create();
        apiDisconnect();
        urlUpdater.clean();
    }

    /**
     * Guards against reset before the first init, when no socket exists. The disconnect result is
     * only logged.
     */
    private void apiDisconnect() {
        if(mApi == null) {
            return;
        }
        mApi.disconnect()
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    Log.d(TAG, "Api disconnected successfully");
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.d(TAG, "Api disconnection error " + throwable.getMessage());
                }
            });
    }


    public List<Account> getAccounts() {
        return mAccounts;
    }

    /**
     * Chooses the current account. Example: id 0 with accounts [7, 9] gives 7; id 9 is kept; id 42
     * not in the list falls back to 7. An empty list leaves the id unchanged. No reconnect happens
     * here.
     */
    public void setAccounts(List<Account> accounts) {
        mAccounts = accounts;
        if(mAccounts.size() == 0) return;
        if(mCurrentAccountId == 0) {
            mCurrentAccountId = mAccounts.get(0).number;
            return;
        }
        for(Account acc: mAccounts) {
            if(mCurrentAccountId == acc.number) {
                return;
            }
        }
        mCurrentAccountId = mAccounts.get(0).number;
    }

    /**
     * Always runs reset then init, so the socket is rebuilt against the guest or real endpoint
     * even if the flag did not change.
     */
    public void setIsDemo(boolean isDemo) {
        mIsDemo = isDemo;
        reset();
        init();
    }

    public boolean isDemo() {
        return mIsDemo;
    }

    /**
     * Returns at once if already initialized; reset must run first to take effect. The endpoint
     * comes from a system property with a built-in default. Only real mode starts the invest API
     * check.
     */
    public void init() {
        if (isInitialized) {
            return;
        }

        isInitialized = true;

        Log.d(TAG, "init called");

        if (mIsDemo) {
            mApi = new WsApi(System.getProperty("bali.ws.guest.url", "wss://ws.service.example/bo_guest/"), AppDataUtils.getUserAgent(mContext));
        } else {
            mApi = new WsApi(System.getProperty("bali.ws.real.url", "wss://ws.service.example/bo_ws/"), AppDataUtils.getUserAgent(mContext));
            checkInvestApi();
        }

        startConnectionHandler();
        updateDomains();
    }

    private void updateDomains() {
        urlUpdater.updateDomains();
    }

    /**
     * With no current promo code this returns an empty observable that completes without items;
     * otherwise it asks the repository for the accounts tied to the code.
     */
    public Observable<PromoData> checkPromoCodes() {
        Log.v(PROMO_TAG, "checkPromoCodes client");
        String currentPromoCode = mPromoCodesManager.getCurrentCode();
        if(currentPromoCode.isEmpty()) {
            Log.v(PROMO_TAG, "client code is empty");
            return Observable.empty();
        }
        return mApp.getRepository().getPromoAccounts(currentPromoCode);
    }

    /**
     * Sends the manager's current code as is, with no empty check.
     */
    public Observable<PromoResult> registerPromoCode(String accountId) {
        String currentPromoCode = mPromoCodesManager.getCurrentCode();
        return mApp.getRepository().registerPromoCode(currentPromoCode, accountId);
    }

    public static String PROMO_TAG = "promo_tag";
    /**
     * Null-safe and skips subscriptions already ended, so teardown paths can call it on any field.
     */
    private void unsubscribe(Subscription sub) {
        if(sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    /**
     * interval(0, 10 s) fires at once and then every ten seconds. Each tick asks the socket for
     * server time on the io scheduler.
     */
    public Observable<Time> getTime() {
        return Observable.interval(0, TIMER_INTERVAL, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Long, Observable<Time>>() {
                    @Override
                    public Observable<Time> call(Long aLong) {
                        return mApi.getTime();
                    }
                });
    }

    /**
     * The first check fires only after ten minutes, then every ten minutes. Each tick asks the
     * repository for the user to probe the invest API session.
     */
    public Observable<Object> checkInvestApiAuth() {
        return Observable.interval(INVEST_API_CHECK_INTERVAL, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Long, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Long aLong) {
                        return mApp.getRepository()
                                .user();
                    }
                });
    }

    /**
     * Single reaction point for socket state. On connect it authenticates if someone is already
     * waiting on the auth subject, then starts time polling. On disconnect it stops the clock,
     * cancels any auth in flight and forgets server subscriptions, so the next calls after
     * reconnect subscribe again. Either way the state is then forwarded to mStateSubject.
     */
    private void startConnectionHandler() {
        mConnectionStateSub = mApi.connectionState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean state) {
                        if (state) {
                            // Auth runs here only if observers are waiting on the auth subject;
                            // otherwise the first stream or request call starts it.
                            if (!mIsAuth && mAuthSubject.hasObservers()) {
                                auth();
                            }
                            mTimeSub = getTime()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Time>() {
                                        @Override
                                        public void call(Time time) {
                                            // Only the first Time starts the clock, which then
                                            // drives mTimerSubject until disconnect or reset.
                                            if (!mIsTimerStarted) {
                                                mTimerSub = getTimer(time)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(mTimerSubject);
                                                mIsTimerStarted = true;
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Log.e(TAG, "Get time failed: " + throwable.getMessage());
                                        }
                                    });
                        } else {
                            mIsTimerStarted = false;
                            unsubscribe(mTimeSub);
                            unsubscribe(mTimerSub);
                            unsubscribe(tokenSub);
                            // Local references are dropped without server calls, because the
                            // connection they belonged to is gone.
                            resetSubscriptions();
                            resetAuth();
                        }
                        Log.d(TAG, "Send connection state_id = " + state);
                        mStateSubject.onNext(state);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Failed to handle connection state_id");
                    }
                });
    }

    /**
     * mServerTs, in seconds, narrowed to int.
     */
    public int getServerTs() {
        return (int) mServerTs;
    }

    /**
     * Completing the old subject ends the outer stream of every flatMap built on it; a call that
     * was still waiting for auth therefore completes without data. The fresh subject makes later
     * callers wait for the next successful auth.
     */
    public void resetAuth() {
        mIsAuth = false;
        mAuthSubject.onCompleted();
        mAuthSubject = BehaviorSubject.create();
    }

    /**
     * Synchronized so concurrent accessors start only one auth. The flag is set before the async
     * work begins and is cleared by resetAuth, including on failure, and when real auth finds
     * the socket disconnected.
     */
    private synchronized void auth() {
        if(mIsAuth) return;
        mIsAuth = true;
        if (mIsDemo) {
            demoAuth();
        } else {
            realAuth();
        }
    }

    /**
     * Caches the first loaded dictionary for the app lifetime, so a later locale change is not
     * fetched again; the word map is wrapped in InvestDictionary.
     */
    public Observable<InvestDictionary> getInvestDictionary() {

        if(mInvestDictionary != null) {
            return Observable.just(mInvestDictionary);
        }

        return mApp.getRepository()
            .getDictionary(LocaleUtils.getLocale())
            .flatMap(new Func1<Map<String, String>, Observable<InvestDictionary>>() {
                @Override
                public Observable<InvestDictionary> call(Map<String, String> words) {
                    mInvestDictionary = new InvestDictionary(words);
                    return Observable.just(mInvestDictionary);
                }
            });

    }
    /* demo */

    private Observable<GuestInfo> getGuestInfo() {
        if(mGuestInfo != null) {
            return Observable.just(mGuestInfo);
        } else {
            return mApi.createGuest(new CreateGuestReq(LocaleUtils.getLocaleString()));
        }
    }

    /**
     * Gets or creates a guest, then authenticates the socket with its token, app data, timezone
     * offset in seconds and installation id. On success it signals the auth subject and registers
     * only nonzero session ids. On failure it resets auth, drops the guest and sends the user to
     * the auth screen.
     */
    private void demoAuth() {
        tokenSub = getGuestInfo().flatMap(new Func1<GuestInfo, Observable<UserInfo>>() {
                    @Override
                    public Observable<UserInfo> call(GuestInfo guestInfo) {
                        mGuestInfo = guestInfo;
                        AppClient appClient = new AppClient(AppDataUtils.getApp(), AppDataUtils.getVersion(mContext), getTimezoneOffset());
                        return mApi.auth(new AuthReq(guestInfo.token, appClient, getAppInstallationId()));
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserInfo>() {
                    @Override
                    public void call(UserInfo userInfo) {
                        Log.d(TAG, "Demo auth successful. Connect...");
                        mAuthSubject.onNext(true);
                        if(userInfo.session_id != 0) {
                            mStatisticsHelper.registerSession(userInfo.session_id, "demo");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        resetAuth();
                        mGuestInfo = null;
                        startAuthActivity();
                    }
                });
    }

    /* real */

    private void realAuth() {
        tokenSub =  mApp.getRepository()
                .getToken(mCurrentAccountId)
                .flatMap(new Func1<Token, Observable<UserInfo>>() {
                    @Override
                    public Observable<UserInfo> call(Token token) {
                        // A disconnected socket yields null instead of an auth call. The
                        // subscriber below treats null as "no auth", leaves the auth subject
                        // untouched and lets auth run again once the socket is connected.
                        if (!mApi.isConnected()) {
                            return Observable.just(null);
                        }
                        return mApi.auth(new AuthReq(
                                token.token,
                                new AppClient(AppDataUtils.getApp(),
                                        AppDataUtils.getVersion(mContext), getTimezoneOffset()),
                                getAppInstallationId()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInfo>() {
                    @Override
                    public void call(UserInfo userInfo) {
                        // Retries at once only if the socket came back meanwhile; otherwise the
                        // connection handler starts auth again on reconnect.
                        if (userInfo == null) {
                            mIsAuth = false;
                            if (mApi.isConnected()) {
                                auth();
                            }
                            return;
                        }
                        mAuthSubject.onNext(true);
                        if(userInfo.session_id != 0) {
                            mStatisticsHelper.registerSession(userInfo.session_id, "real");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Real auth failed: " + throwable.getMessage());
                        resetAuth();
                        startAuthActivity();
                    }
                });
    }

    /**
     * Clears the auth SDK state before opening the auth screen. NEW_TASK allows the start from a
     * non-activity context such as the application. The trading and account-creation screens are
     * then closed.
     */
    public void startAuthActivity() {
        Log.d(TAG, "startAuthActivity");
        mApp.clearAlrevoSdk();
        Intent intent = new Intent(mContext, AuthSdkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        BaliActivity.finishBaliActivity();
        AccountCreateActivity.finishAccountCreateActivity();
    }

    /* event controller */

    public Observable<Long> timer() {
        return mTimerSubject.asObservable();
    }

    /**
     * Cached pattern, shared by tradeSettings, tradeState, turnoverBonus and options: the first
     * call creates the subscription and later calls reuse its observable until resetSubscriptions
     * clears the field.
     */
    public synchronized Observable<gtt.android.apps.bali.model.dto.Account> account() {
        if(mAccountSub != null) return mAccountSub.getObservable();
        mAccountSub = mApi.subscribeAccounts();
        return initSubscription(mAccountSub);
    }

    public Observable<TradeSettings> tradeSettings() {
        if(mTradeSettingsSub != null) return mTradeSettingsSub.getObservable();
        mTradeSettingsSub = mApi.subscribeTradeSettings();
        return initSubscription(mTradeSettingsSub);
    }

    public Observable<TradeState> tradeState() {
        if(mTradeStateSub != null) return mTradeStateSub.getObservable();
        mTradeStateSub = mApi.subscribeTradeState();
        return initSubscription(mTradeStateSub);
    }

    /**
     * Replace pattern, shared by bonusBankSeries, tradersChoice and barriers: the previous server
     * subscription is dropped first, and a new one is created only once that unsubscribe emits, so
     * each call yields a fresh stream.
     */
    public Observable<BonusBank> bonusBank() {
        return mApi.unsubscribe(mBonusBankSub).flatMap(new Func1<Object, Observable<BonusBank>>() {
                    @Override
                    public Observable<BonusBank> call(Object o) {
                        mBonusBankSub = mApi.subscribeBonusBank();
                        return initSubscription(mBonusBankSub);
                    }
                });
    }

    public Observable<BonusBankSeries> bonusBankSeries() {
        return mApi.unsubscribe(mBonusBankSeriesSub).flatMap(new Func1<Object, Observable<BonusBankSeries>>() {
                    @Override
                    public Observable<BonusBankSeries> call(Object o) {
                        mBonusBankSeriesSub = mApi.subscribeBonusBankSeries();
                        return initSubscription(mBonusBankSeriesSub);
                    }
                });
    }

    public Observable<TurnoverBonus> turnoverBonus() {
        if(mTurnoverBonusSub != null) return mTurnoverBonusSub.getObservable();
        mTurnoverBonusSub = mApi.subscribeTurnoverBonus();
        return initSubscription(mTurnoverBonusSub);
    }

    /**
     * The new subscription is bound to the given triad, so switching instruments means calling
     * this again.
     */
    public Observable<TradersChoice> tradersChoice(final Triad triad) {
        return mApi.unsubscribe(mTradersChoiceSub).flatMap(new Func1<Object, Observable<TradersChoice>>() {
                    @Override
                    public Observable<TradersChoice> call(Object o) {
                        mTradersChoiceSub = mApi.subscribeTradersChoice(triad);
                        return initSubscription(mTradersChoiceSub);
                    }
                });
    }

    public Observable<Option> options() {
        if(mOptionSub != null) return mOptionSub.getObservable();
        mOptionSub = mApi.subscribeOptions();
        return initSubscription(mOptionSub);
    }

    public Observable<Barrier> barriers(final Triad triad) {
        return mApi.unsubscribe(mBarrierSub).flatMap(new Func1<Object, Observable<Barrier>>() {
                    @Override
                    public Observable<Barrier> call(Object o) {
                        mBarrierSub = mApi.subscribeBarriers(triad);
                        return initSubscription(mBarrierSub);
                    }
                });
    }

    /**
     * The field is cleared at once without waiting for the server, so a later barriers() call does
     * not unsubscribe the same id twice. Failures are only logged.
     */
    public void unsubscribeBarriers() {
        mApi.unsubscribe(mBarrierSub).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {}

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "unsubscribeBarriers failed: " + throwable.getMessage());
            }
        });
        mBarrierSub = null;
    }

    /* request controllers */

    public Observable<Dictionary> dictionary() {
        return request(mApi.getDictionary()).flatMap(new Func1<Dictionary, Observable<Dictionary>>() {
                    @Override
                    public Observable<Dictionary> call(Dictionary dictionary) {
                        mDictionary = dictionary;
                        return Observable.just(dictionary);
                    }
                });
    }

    public Observable<Options> getOptions() {
        return request(mApi.getOptions());
    }

    public Observable<Option> buyOption(OptionBuyReq req) {
        return request(mApi.buyOption(req));
    }


    public Observable<Report> report(ReportReq request) {
        return request(mApi.getReport(request));
    }

    public Observable<Option> earlyExercise(EarlyExerciseReq request) {
        return request(mApi.earlyExercise(request));
    }

    public Observable<Option> optionDouble(OptionDoubleReq request) {
        return request(mApi.optionDouble(request));
    }

    public Observable<Favorites> getFavorites() {
        return request(mApi.getFavorites());
    }

    /**
     * The raw history is mapped to bars before the auth gate wraps it, so callers get a list per
     * response.
     */
    public Observable<List<Bar>> ratesHistory(RatesHistoryReq request) {
        return request(mApi.getRatesHistory(request).map(new Func1<RatesHistory, List<Bar>>() {
            @Override
            public List<Bar> call(RatesHistory ratesHistory) {
                return Mapper.mapRatesHistory(ratesHistory);
            }
        }));
    }

    public Observable<List<Candle>> candlesHistory(CandleRequest request) {
        return request(mApi.getCandlesHistory(request).map(new Func1<CandlesHistory, List<Candle>>() {
            @Override
            public List<Candle> call(CandlesHistory candlesHistory) {
                return Mapper.mapCandlesHistory(candlesHistory);
            }
        }));
    }

    /**
     * Option history arrives in the same RatesHistory shape as rate history and uses the same
     * mapper.
     */
    public Observable<List<Bar>> optionHistory(OptionHistoryReq request) {
        return request(mApi.getOptionHistory(request).map(new Func1<RatesHistory, List<Bar>>() {
            @Override
            public List<Bar> call(RatesHistory ratesHistory) {
                return Mapper.mapRatesHistory(ratesHistory);
            }
        }));
    }

    /**
     * One RateSub per asset is shared by all callers. The map lookup runs only after auth emits,
     * so a subscription made before a reconnect is recreated after resetSubscriptions has cleared
     * the map.
     */
    public Observable<Rate> rates(final int assetId) {
        if(!mIsAuth) auth();
        return mAuthSubject.flatMap(new Func1<Boolean, Observable<Rate>>() {
            @Override
            public Observable<Rate> call(Boolean value) {
                RateSub sub = mRateSubs.get(assetId);
                if (sub == null) {
                    sub = mApi.subscribeRates(assetId);
                    mRateSubs.put(assetId, sub);
                }
                return sub.getObservable();
            }
        });
    }

    /**
     * The map entry is removed before the server call, so a new rates() call for the asset at this
     * point creates a fresh subscription instead of reusing one being torn down.
     */
    public void unsubscribeRates(final int assetId) {
        final RateSub sub = mRateSubs.get(assetId);
        if (sub == null) return;

        // only drop the server subscription once no listeners remain
        if(sub.unsubscribe() != 0) {
            return;
        }
        mRateSubs.remove(assetId);
        mApi.unsubscribe(sub.getSid())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Log.d(TAG, "RatesSub unsubscribed");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Failed to unsubscribe rates for assetId = " + assetId + ". Message: " + throwable.getMessage());
                    }
                });
    }

    /* common */

    public Observable<Boolean> subscribeShowOptions() {
        return mShowOptionsSubject.asObservable();
    }

    /**
     * The current flag; subscribeShowOptions only reports later changes to true.
     */
    public boolean getShowOptions() {
        return mShowOptions;
    }

    /**
     * Only true is published; setting false changes the stored flag without telling subscribers.
     */
    public void setShowOptions(boolean showOptions) {
        mShowOptions = showOptions;
        if (mShowOptions)
            mShowOptionsSubject.onNext(true);
    }

    public Observable<Boolean> oneClick() {
        return mOneClickSubject.asObservable();
    }

    public boolean getOneClick() {
        return mOneClick;
    }

    /**
     * Skips unchanged values, so preferences are written and subscribers notified only on a real
     * change.
     */
    public void setOneClick(boolean value) {
        if(mOneClick == value) return;
        mOneClick = value;
        mPreferences.putOneClick(mOneClick);
        mOneClickSubject.onNext(mOneClick);
    }

    /**
     * Seeds mServerTs from lts, treated as milliseconds, and aligns ticks to the next whole server
     * second. Example: lts = 5250 gives mServerTs = 5, a first delay of 750 ms and then one tick
     * per second emitting 6, 7 and so on.
     */
    private Observable<Long> getTimer(Time time) {
        // seconds
        mServerTs = time.lts / 1000;
        return Observable.interval(1000 - (time.lts % 1000), 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Long, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Long aLong) {
                        mServerTs++;
                        return Observable.just(mServerTs);
                    }
                });
    }


    /**
     * Forgets local subscription references only; no server unsubscribe is sent, which fits the
     * callers, a disconnect or reset where the socket is gone or being closed.
     */
    public void resetSubscriptions() {
        mAccountSub = null;
        mTradeSettingsSub = null;
        mTradeStateSub = null;
        mTradersChoiceSub = null;
        mOptionSub = null;
        mBarrierSub = null;
        mBonusBankSub = null;
        mBonusBankSeriesSub = null;
        mTurnoverBonusSub = null;
        mRateSubs.clear();
    }

    /**
     * Late subscribers get the latest state at once, delivered on the main thread. Bound to the
     * subject current at call time.
     */
    public Observable<Boolean> connectionState() {
        return mStateSubject.asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<StaDemoBonusSettings> staDemoBonusSettingsRequest(StaDemoBonusSettingsRequest request) {
        return request(mApi.staDemoBonusSettingsRequest(request));
    }

    public Observable<StaDemoBonusOperation> staDemoBonusActivateRequest(StaDemoBonusSettingsRequest request) {
        return request(mApi.staDemoBonusActivateRequest(request));
    }

    /* util */

    private <T> Observable<T> initSubscription(final AbstractSubscription<T> sub) {
        if(!mIsAuth) auth();
        return mAuthSubject.flatMap(new Func1<Boolean, Observable<T>>() {
            @Override
            public Observable<T> call(Boolean value) {
                if (!sub.isSubscribed())
                    mApi.subscribe(sub);
                return sub.getObservable();
            }
        });
    }

    /**
     * The observable passed in is built by the caller beforehand, but it is only subscribed
     * through this flatMap once auth has emitted true, so requests issued before auth wait for it.
     */
    private <T> Observable<T> request(final Observable<T> rows) {
        if(!mIsAuth) auth();
        return mAuthSubject.flatMap(new Func1<Boolean, Observable<T>>() {
            @Override
            public Observable<T> call(Boolean value) {
                return rows;
            }

        });
    }

    /**
     * Raw offset in seconds, without daylight saving: UTC+3 gives 10800, UTC-5 gives -18000.
     */
    private int getTimezoneOffset() {
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

// promo code

    public void removeLastCode() {
        mPromoCodesManager.removeLastCode();
    }
}
