/*
 * Drives the navigation screen. Account and turnover-bonus streams from BaliClient are cached in
 * BehaviorSubjects, and loadData joins them with the dictionary into one NavigationViewModel. A
 * connection-state subscription, started in the constructor, cancels every data subscription when
 * the link drops and rebuilds the providers and reloads data when it returns. Other methods
 * forward calendar events, options, option changes and timer ticks to the NavigationView, pass
 * account, demo and one-click settings through to the client, and hand logout and payment history
 * to AlrevoSdk.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.util.Log;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.api.InvestRepository;
import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.TurnoverBonus;
import gtt.android.apps.bali.utils.LocaleUtils;
import gtt.android.apps.bali.view.navigation.NavigationView;
import gtt.android.apps.bali.view.navigation.NavigationViewModel;
import gtt.android.apps.bali.view.navigation.calendar_events.interact.InteractorViewModel;
import gtt.android.apps.bali.view.navigation.calendar_events.model.request.NewsReq;
import gtt.android.apps.bali.view.navigation.calendar_events.model.response.CalendarEvent;
import gtt.android.apps.bali.view.navigation.calendar_events.model.viewmodel.CalendarEventViewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import ru.alrevo.AlrevoSdk;
import ru.alrevo.common.utils.RxUtils;
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.ClientData;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

public class NavigationPresenter extends BasePresenter<NavigationView> {

    private static final String TAG = "NavigationPresenter";
    private BaliClient mBaliClient;
    private InvestRepository mRepository;
    private CompositeSubscription mSubscriptions;
    /**
     * Kept outside mSubscriptions, so clearSubscriptions on a disconnect does not stop the watch
     * that detects the reconnect.
     */
    private Subscription mConnectionStateSub;
    /**
     * A BehaviorSubject replays its latest account to each new subscriber. loadData and account
     * therefore get a value even if it arrived before they subscribed.
     */
    private Subject<Account, Account> mAccountProvider = BehaviorSubject.create();
    private Subject<TurnoverBonus, TurnoverBonus> mTurnoverBonusProvider = BehaviorSubject.create();
    /**
     * Starts as true, so a first state of true changes nothing. Only a false-to-true transition
     * triggers a reload.
     */
    private boolean mIsConnected = true;

    /**
     * An RxJava 2 Disposable, unlike the RxJava 1 subscriptions, so it is disposed separately in
     * onDestroy and clearSubscriptions.
     */
    private Disposable logoutDisposable;

    private Context mContext;
    private AlrevoSdk alrevoSdk;

    public NavigationPresenter(Context context) {
        this.mContext = context;
        BaliApplication app = BaliApplication.get(context);
        mBaliClient = app.getBaliClient();
        mRepository = app.getRepository();

        alrevoSdk = app.getAlrevoSdk();

        mSubscriptions = new CompositeSubscription();

        initProviders();
        connectionState();
    }


    /**
     * Both feeds go into mSubscriptions, so clearSubscriptions also cuts them. The connection
     * handler calls this again on reconnect to feed the same subjects anew.
     */
    private void initProviders() {
        mSubscriptions.add(mBaliClient.account().subscribe(mAccountProvider));
        mSubscriptions.add(mBaliClient.turnoverBonus().subscribe(mTurnoverBonusProvider));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeConnectionState();
        // After these fields are nulled, any method that uses mBaliClient throws
        // NullPointerException. The one exception is getAccountsIds, which returns an empty list.
        mBaliClient = null;
        mRepository = null;
        mAccountProvider = null;
        mTurnoverBonusProvider = null;
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) mSubscriptions.unsubscribe();

        if (logoutDisposable != null && !logoutDisposable.isDisposed())
            logoutDisposable.dispose();
    }

    private void clearSubscriptions() {

        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) mSubscriptions.unsubscribe();
        // In RxJava 1 an unsubscribed CompositeSubscription cancels anything added to it at once,
        // so a fresh composite replaces it.
        mSubscriptions = new CompositeSubscription();

        if (logoutDisposable != null && !logoutDisposable.isDisposed())
            logoutDisposable.dispose();
    }

    private void unsubscribeConnectionState() {
        if (mConnectionStateSub != null && !mConnectionStateSub.isUnsubscribed())
            mConnectionStateSub.unsubscribe();
    }

    public void connectionState() {
        mConnectionStateSub = mBaliClient.connectionState().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean state) {
                Log.d(TAG, "isConnected = " + mIsConnected + ", state_id = " + state);
                // Example trace with states true, false, false, true: the first true does nothing,
                // since mIsConnected starts true. Each false clears the subscriptions and shows
                // the error again. The final true, seen after a false, rebuilds the providers and
                // reloads the data.
                if (!mIsConnected && state) {
                    initProviders();
                    loadData();
                } else if (!state) {
                    clearSubscriptions();
                    getView().showError(new Throwable("Unable to connect to server"));
                }
                mIsConnected = state;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Connection state_id failed: " + throwable.getMessage());
            }
        });
    }

    public void loadData() {
        Log.d(TAG, "Try to load data");
        // zip waits for one value from each source. The dictionary has to arrive even though the
        // model ignores it. first() then takes the single resulting model and completes.
        Subscription subscription = Observable.zip(
                mAccountProvider,
                mBaliClient.dictionary(),
                mTurnoverBonusProvider,
                new Func3<Account, Dictionary, TurnoverBonus, NavigationViewModel>() {
                    @Override
                    public NavigationViewModel call(Account account, Dictionary dictionary, TurnoverBonus turnoverBonus) {
                        return new NavigationViewModel(account, turnoverBonus);
                    }
                }).first().subscribe(new Action1<NavigationViewModel>() {
            @Override
            public void call(NavigationViewModel quoteBoardViewModel) {
                setViewModel(quoteBoardViewModel);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Load data failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }


    public void checkCalendarEventTime() {
        // Events are requested for the country of the device's current locale.
        NewsReq params = new NewsReq(LocaleUtils.getCurrentLocale(mContext).getCountry());
        Subscription calendarSubscription = mBaliClient.getEventTime(params)
                .map(new Func1<CalendarEvent, CalendarEventViewModel>() {
                    @Override
                    public CalendarEventViewModel call(CalendarEvent calendarEvents) {
                        return new InteractorViewModel(calendarEvents).getCalendarViewModel();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CalendarEventViewModel>() {
                    @Override
                    public void call(CalendarEventViewModel calendarEventViewModel) {
                        getView().setCalendarEventViewModel(calendarEventViewModel);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the calendar area is hidden rather than left showing stale
                        // data.
                        getView().hideCalendarEventsView();
                        Log.v(TAG, "action/news error :: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(calendarSubscription);

    }

    public void account() {
        // Every account emission, starting with the cached one the subject replays, is pushed to
        // the view.
        Subscription subscription = mAccountProvider.subscribe(new Action1<gtt.android.apps.bali.model.dto.Account>() {
            @Override
            public void call(Account account) {
                getView().setAccount(account);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Account failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }

    public void turnoverBonus() {
        // As in account, the cached bonus arrives first, followed by each later update.
        Subscription subscription = mTurnoverBonusProvider.subscribe(new Action1<TurnoverBonus>() {
            @Override
            public void call(TurnoverBonus turnoverBonus) {
                getView().setTurnoverBonus(turnoverBonus);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Turnover bonus failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }

    public void logout() {
        // The result value is ignored; success and failure are only logged. The Disposable is kept
        // so that onDestroy or a disconnect can cancel an unfinished logout.
        logoutDisposable = RxUtils.rxWrap(alrevoSdk
                .getAccountManager()
                .logout())
                .subscribe(routePrediction -> Log.d(TAG, "Logout successful"),
                        throwable -> Log.d(TAG, "Logout failed:" + throwable.getMessage()));

    }

    public void optionChange() {
        Subscription subscription = mBaliClient.options().subscribe(new Action1<Option>() {
            @Override
            public void call(Option option) {
                getView().onOptionChange(option);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Option change failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }

    public void getOptions() {
        Subscription subscription = mBaliClient.getOptions().subscribe(new Action1<Options>() {
            @Override
            public void call(Options options) {
                getView().setOptions(options);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Get options failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }

    public void timer() {
        Subscription subscription = mBaliClient.timer().subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                getView().setTime(aLong);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Timer failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }

    public boolean getOneClick() {
        return mBaliClient.getOneClick();
    }

    public void setOneClick(boolean b) {
        mBaliClient.setOneClick(b);
    }

    public boolean isDemo() {
        return mBaliClient.isDemo();
    }

    public void setDemo(Boolean isDemo) {
        mBaliClient.setIsDemo(isDemo);
    }

    public boolean isNoAccounts() {
        // True when the client reports either no list at all or an empty one.
        return mBaliClient.getAccounts() == null || mBaliClient.getAccounts().isEmpty();
    }

    public long getCurrentAccountId() {
        return mBaliClient.getCurrentAccountId();
    }

    public List<gtt.android.apps.bali.model.dto.invest_api.Account> getAccounts() {
        return mBaliClient.getAccounts();
    }

    /**
     * There are three outcomes: an empty list when the client is gone after onDestroy, null when
     * the client has no account list, and otherwise each account's number in list order.
     */
    public List<Long> getAccountsIds() {
        List<Long> accountsIds = new ArrayList<>();

        if (mBaliClient == null)
            return accountsIds;

        if (mBaliClient.getAccounts() == null)
            return null;

        for (gtt.android.apps.bali.model.dto.invest_api.Account account : mBaliClient.getAccounts()) {
            accountsIds.add(account.number);
        }

        return accountsIds;
    }

    public ClientData getClientInfo() {
        return mBaliClient.getClientInfo();
    }

    public void showOptions() {
        mBaliClient.setShowOptions(true);
    }

    private void setViewModel(NavigationViewModel viewModel) {
        getView().setData(viewModel);
    }

    /**
     * Queries the calendar again when the current event's time runs out. Each call adds a new
     * subscription to mSubscriptions.
     */
    public void newsTimeIsOver() {
        checkCalendarEventTime();
    }

    public void showPaymentHistoryDialog() {
        alrevoSdk
                .getPayManager()
                .showHistoryDialog();
    }
}
