/*
 * Presents the trading screen: it turns BaliClient streams into calls on a TradingView, and it
 * passes user actions such as bets, option purchases and triad changes back to the client.
 * Account, trade settings, trade state and the two bonus-bank streams are relayed through
 * BehaviorSubjects, so a late subscriber still gets the latest value. loadData zips four of these
 * sources into one TradingViewModel. A connection watcher started in the constructor drops the
 * tracked subscriptions when the link fails, and it rebuilds the providers and reloads data when
 * the link returns. Chart history loads candles first, then rates, into HistoryRepository objects
 * that live rates keep current, and a STA demo-bonus flow is driven by settings, order history and
 * expired options.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.util.Log;

import gtt.android.apps.bali.AppPreferences;
import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Barrier;
import gtt.android.apps.bali.model.dto.BonusBank;
import gtt.android.apps.bali.model.dto.BonusBankSeries;
import gtt.android.apps.bali.model.dto.Candle;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.History;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.Report;
import gtt.android.apps.bali.model.dto.StaDemoBonusSettings;
import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.dto.TradeState;
import gtt.android.apps.bali.model.dto.TradersChoice;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.model.request.CandleRequest;
import gtt.android.apps.bali.model.request.OptionBuyReq;
import gtt.android.apps.bali.model.request.RatesHistoryReq;
import gtt.android.apps.bali.model.request.StaDemoBonusSettingsRequest;
import gtt.android.apps.bali.promo.model.PromoData;
import gtt.android.apps.bali.view.BaliActivity;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.promo.demo_sta_bonus.DefaultOrderManager;
import gtt.android.apps.bali.view.promo.demo_sta_bonus.Main;
import gtt.android.apps.bali.view.promo.demo_sta_bonus.OrderManager;
import gtt.android.apps.bali.view.promo.demo_sta_bonus.Stage;
import gtt.android.apps.bali.view.trading.HistoryLoader;
import gtt.android.apps.bali.view.trading.HistoryRepository;
import gtt.android.apps.bali.view.trading.TradingView;
import gtt.android.apps.bali.view.trading.TradingViewModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.adapter.rxjava.HttpException;

import ru.alrevo.AlrevoSdk;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the HistoryLoader for chart history, so getCandleRequest and getRatesHistory are also
 * called from outside through that interface.
 */
public class TradingPresenter extends BasePresenter<TradingView> implements HistoryLoader {

    private static final String TAG = "TradingPresenter";

    private BaliApplication application;

    private BaliClient mBaliClient;
    /**
     * Used only by onDepositButtonClicked to open the payment screen.
     */
    private AlrevoSdk alrevoSdk;
    /**
     * Holds most stream subscriptions so that clearSubscriptions can cancel them together. It is
     * replaced with a fresh instance after each clear, because an unsubscribed
     * CompositeSubscription immediately unsubscribes anything added to it later.
     */
    private CompositeSubscription mSubscriptions;
    /**
     * Kept apart from mSubscriptions so tradingSettings can cancel its own previous subscription
     * without touching the others.
     */
    private Subscription mTradeSettingsSub;
    /**
     * Its liveness is the guard in traderChoice: while it is active, further calls are ignored.
     */
    private Subscription mTraderChoiceSub;
    private Subscription mConnectionStateSub;
    /**
     * The subjects below are created and bound to BaliClient in initProviders and replaced on
     * every reconnect. Subscriptions made through account(), tradeState() and the rest are tied to
     * the instance that existed when they were made.
     */
    private Subject<Account, Account> mAccountProvider;
    private Subject<TradeSettings, TradeSettings> mTradeSettingsProvider;
    private Subject<TradeState, TradeState> mTradeStateProvider;
    private Subject<BonusBank, BonusBank> mBonusBankProvider;
    private Subject<BonusBankSeries, BonusBankSeries> mBonusBankSeriesProvider;
    /**
     * Starts true, so the first true from connectionState() changes nothing, while a first false
     * tears everything down.
     */
    private boolean mIsConnected = true;
    private AppPreferences mPreferences;

    /**
     * Built from the latest history response and then updated in place by rates(); each of the two
     * stays null until its history has loaded once.
     */
    private HistoryRepository<Bar> barsHistoryRepository;
    private HistoryRepository<Candle> candlesHistoryRepository;

    /**
     * Stored by setRatesHistoryRequest and used only after candle history arrives, which is what
     * chains the rates load behind the candles load.
     */
    private RatesHistoryReq ratesHistoryRequest;
    private OrderManager orderManager;
    /**
     * Both stay null until STA demo-bonus settings arrive enabled; handleForStaDemoBonus checks
     * both before doing anything.
     */
    private Main staDemoBonus;

    public TradingPresenter(Context context) {
        application = BaliApplication.get(context);
        mBaliClient = application.getBaliClient();
        alrevoSdk = application.getAlrevoSdk();
        mSubscriptions = new CompositeSubscription();
        mPreferences = BaliApplication.get(context).getPreferences();

        // Providers must exist before connectionState(), because a reconnect calls loadData, which
        // zips them.
        initProviders();
        connectionState();
    }

    /**
     * BehaviorSubject replays the most recent item to each new subscriber, so the view can
     * subscribe after the client has emitted and still receive the current account, settings and
     * state.
     */
    private void initProviders() {
        mTradeSettingsProvider = BehaviorSubject.create();
        mTradeStateProvider = BehaviorSubject.create();
        mAccountProvider = BehaviorSubject.create();

        mBonusBankProvider = BehaviorSubject.create();
        mBonusBankSeriesProvider = BehaviorSubject.create();

        // Each binding is added to mSubscriptions, so clearSubscriptions detaches the subjects
        // from the client. The subjects themselves are not completed.
        mSubscriptions.add(mBaliClient.account().subscribe(mAccountProvider));
        mSubscriptions.add(mBaliClient.tradeSettings().subscribe(mTradeSettingsProvider));
        mSubscriptions.add(mBaliClient.tradeState().subscribe(mTradeStateProvider));
        mSubscriptions.add(mBaliClient.bonusBank().subscribe(mBonusBankProvider));
        mSubscriptions.add(mBaliClient.bonusBankSeries().subscribe(mBonusBankSeriesProvider));
    }

    @Override public void onDestroy() {
        super.onDestroy();
        clearSubscriptions();
        // The connection watcher lives outside mSubscriptions and so must be stopped separately.
        // clearSubscriptions alone would leave it calling the view after destroy.
        unsubscribeConnectionState();

        // The bonus-bank providers and alrevoSdk are not nulled here. Any call that reaches
        // mBaliClient after destroy throws a NullPointerException.
        mBaliClient = null;
        mAccountProvider = null;
        mTradeSettingsProvider = null;
        mTradeStateProvider = null;
    }

    /**
     * It ends by creating a new CompositeSubscription, even during onDestroy, so later add calls
     * are not cancelled on arrival.
     */
    private void clearSubscriptions() {
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }
        if (mTradeSettingsSub != null && !mTradeSettingsSub.isUnsubscribed()) {
            mTradeSettingsSub.unsubscribe();
        }
        if (mTraderChoiceSub != null && !mTraderChoiceSub.isUnsubscribed()) {
            mTraderChoiceSub.unsubscribe();
        }

        mSubscriptions = new CompositeSubscription();
    }

    private void unsubscribeConnectionState() {
        if (mConnectionStateSub != null && !mConnectionStateSub.isUnsubscribed()) {
            mConnectionStateSub.unsubscribe();
        }
    }

    public void unsubscribeBarriers() {
        mBaliClient.unsubscribeBarriers();
    }

    /**
     * Acts only on transitions of mIsConnected. From false to true it rebinds and reloads. Any
     * false clears the subscriptions, resets and saves client data, and shows an error. True after
     * true does nothing. For example, the sequence true, false, false, true gives nothing,
     * teardown, teardown again, then reload.
     */
    public void connectionState() {
        mConnectionStateSub = mBaliClient.connectionState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override public void call(final Boolean isConnected) {
                    Log.d(TAG, "isConnected = " + mIsConnected + ", state_id = " + isConnected);
                    // Rebinding comes before loadData because loadData zips the new provider
                    // instances, and the old ones were detached from the client by
                    // clearSubscriptions.
                    if (!mIsConnected && isConnected) {
                        initProviders();
                        loadData();
                    } else if (!isConnected) {
                        clearSubscriptions();
                        // Tracked subscriptions are cleared first, then the client's own
                        // subscriptions are reset, and then its data is saved before the error is
                        // shown.
                        mBaliClient.resetSubscriptions();
                        mBaliClient.saveData();
                        getView().showError(new Throwable("Unable to connect to server"));
                    }
                    // Updated last, so both branches above compare against the previous state.
                    mIsConnected = isConnected;
                }
            }, new Action1<Throwable>() {
                @Override public void call(final Throwable throwable) {
                    Log.e(TAG, "Connection state_id failed: " + throwable.getMessage());
                }
            });
    }

    /**
     * The subscription is added to mSubscriptions, so a disconnect or destroy cancels a pending
     * check.
     */
    public void checkPromoCodes() {

        Subscription sub = mBaliClient.checkPromoCodes().subscribe(new Action1<PromoData>() {

            @Override public void call(PromoData promoData) {
                // When redemption is not available, the last stored code is discarded instead of
                // shown.
                if (promoData.data.couponInfo.isRedeemAvailable) {

                    getView().showPromoDialog(promoData);
                } else mBaliClient.removeLastCode();
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                // Only HTTP errors carry a body to inspect
                if (!(throwable instanceof HttpException)) {
                    return;
                }
                HttpException error = (HttpException) throwable;
                try {
                    // Reading the error body can throw IOException, which is only printed, and the
                    // code is kept.
                    String body = error.response().errorBody().string();
                    // Only an HTTP error whose body contains INVALID_TOKEN discards the code.
                    // Network failures and other HTTP errors keep it for a later check.
                    if (body.contains("INVALID_TOKEN")) {
                        mBaliClient.removeLastCode();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

        mSubscriptions.add(sub);

    }

    public void loadData() {
        Log.d(TAG, "Try to load data");
        // zip pairs items by position from the four sources, so a model is built only after each
        // source has emitted at least once. The three BehaviorSubjects replay their latest value,
        // so in practice this waits on the dictionary and on any provider that has not emitted
        // yet.
        Subscription loadDataSub = Observable.zip(mTradeSettingsProvider, mAccountProvider, mBaliClient.dictionary(),
                mTradeStateProvider,
                new Func4<TradeSettings, Account, Dictionary, TradeState, TradingViewModel>() {
                    @Override public TradingViewModel call(final TradeSettings tradeSettings, final Account account,
                                                           final Dictionary dictionary, final TradeState tradeState) {
                        return new TradingViewModel(account, tradeSettings, tradeState, dictionary);
                    }
                })
            .first()
            .subscribe(new Action1<TradingViewModel>() {
                           @Override public void call(final TradingViewModel model) {
                               setViewModel(model);
                           }
                       },
                    new Action1<Throwable>() {
                        @Override public void call(final Throwable throwable) {
                            Log.e(TAG, "Load data failed: " + throwable.getMessage());
                        }
                    });

        mSubscriptions.add(loadDataSub);
    }

    public void account() {
        // Since the subject replays, the view gets the current account immediately if one is
        // known, and then every later change on the main thread.
        Subscription sub = mAccountProvider.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Account>() {
                    @Override public void call(final Account account) {
                        getView().setAccount(account);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(final Throwable throwable) {
                        Log.e(TAG, "Account failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(sub);
    }

    public void tradingSettings() {
        // Only one trade-settings subscription is kept, so calling this again replaces the view
        // callback instead of adding a second one.
        if (mTradeSettingsSub != null && !mTradeSettingsSub.isUnsubscribed()) {
            mTradeSettingsSub.unsubscribe();
        }
        // No observeOn is applied here, unlike account() and tradeState(), so setTradeSettings
        // runs on the thread the provider emits on.
        mTradeSettingsSub = mTradeSettingsProvider.subscribe(new Action1<TradeSettings>() {
            @Override public void call(final TradeSettings settings) {
                getView().setTradeSettings(settings);
            }
        }, new Action1<Throwable>() {
            @Override public void call(final Throwable throwable) {
                Log.e(TAG, "Trading settings failed: " + throwable.getMessage());
            }
        });
    }

    public void tradeState() {
        Subscription sub = mTradeStateProvider.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TradeState>() {
                    @Override public void call(final TradeState tradeState) {
                        getView().setTradeState(tradeState);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(final Throwable throwable) {
                        Log.e(TAG, "Trade state_id failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(sub);
    }

    public void bonusBank() {
        Subscription sub =
                mBonusBankProvider.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BonusBank>() {
                    @Override public void call(final BonusBank bonusBank) {
                        getView().setBonusBank(bonusBank);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(final Throwable throwable) {
                        Log.e(TAG, "Bonus bank failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(sub);
    }

    public void bonusBankSeries() {
        Subscription sub = mBonusBankSeriesProvider.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonusBankSeries>() {
                    @Override public void call(final BonusBankSeries bonusBankSeries) {
                        getView().setBonusBankSeries(bonusBankSeries);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(final Throwable throwable) {
                        Log.e(TAG, "Bonus bank series failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(sub);
    }

    public void traderChoice(Triad triad) {
        // Returns early while a previous trader-choice stream is still active, so a call with a
        // different triad has no effect until that stream ends or clearSubscriptions cancels it.
        if (mTraderChoiceSub != null && !mTraderChoiceSub.isUnsubscribed()) return;
        mTraderChoiceSub = mBaliClient.tradersChoice(triad).subscribe(new Action1<TradersChoice>() {
            @Override public void call(final TradersChoice tradersChoice) {
                getView().setTradersChoice(tradersChoice);
            }
        }, new Action1<Throwable>() {
            @Override public void call(final Throwable throwable) {
                Log.e(TAG, "Trader choose failed: " + throwable.getMessage());
            }
        });
    }

    public void barriers(Triad triad) {
        // Runs on the client stream's own thread; unsubscribeBarriers ends the feed on the client
        // side.
        Subscription sub = mBaliClient.barriers(triad).subscribe(new Action1<Barrier>() {
            @Override public void call(final Barrier barrier) {
                getView().setBarriers(barrier);
            }
        }, new Action1<Throwable>() {
            @Override public void call(final Throwable throwable) {
                Log.e(TAG, " Barriers failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(sub);
    }

    /**
     * Each option change goes to the view first and is then checked for the STA demo bonus, which
     * counts it only when it has expired.
     */
    public void optionChange() {
        Subscription sub = mBaliClient.options().subscribe(new Action1<Option>() {
            @Override public void call(final Option option) {
                getView().onOptionChange(option);
                handleForStaDemoBonus(option);
            }
        }, new Action1<Throwable>() {
            @Override public void call(final Throwable throwable) {
                Log.e(TAG, "Option change failed: " + throwable.getMessage());
                // The whole stack trace is logged line by line, one log entry per frame.
                StackTraceElement[] traces = throwable.getStackTrace();
                for (StackTraceElement item : traces) {
                    Log.e(TAG, "" + item);
                }
            }
        });
        mSubscriptions.add(sub);
    }

    public void getOptions(){
        // Delivered on the main thread; the view receives each Options list the client emits.
        Subscription sub = mBaliClient.getOptions().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Options>() {
            @Override public void call(final Options options) {
                getView().setOptions(options);
            }
        }, new Action1<Throwable>() {
            @Override public void call(final Throwable throwable) {
                Log.e(TAG, "Get options failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(sub);
    }

    @Override public void getCandleRequest(CandleRequest req) {

        // The cast assumes that modifyRatesHistoryReq hands back a CandleRequest when given one;
        // otherwise the cast throws ClassCastException.
        Subscription sub = mBaliClient.candlesHistory((CandleRequest) HistoryRepository.modifyRatesHistoryReq(req))
                .map(new Func1<List<Candle>, List<Candle>>() {
                    @Override public List<Candle> call(List<Candle> candles) {
                        // The repository is built on the response thread before observeOn, and the
                        // field is then read on the main thread in the subscriber below.
                        candlesHistoryRepository = new HistoryRepository<>(candles);
                        return candlesHistoryRepository.extractCurrentHistory();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Candle>>() {
            @Override public void call(final List<Candle> candles) {

                getView().setCandlesHistoryRepository(candlesHistoryRepository);
                // Indicators are initialised with 0 here and 1 in getRatesHistory, the same
                // argument slot that refreshIndicators fills from getChartType().
                getView().initChartIndicators(getIndicatorStates(), 0);
                getView().setCandlesHistory(candles);
                // Rates are loaded only after candles succeed, using the stored
                // ratesHistoryRequest. If setRatesHistoryRequest was never called, null is passed
                // on. If candles fail, rates are not loaded by this path.
                getRatesHistory(ratesHistoryRequest);
            }
        }, new Action1<Throwable>() {
            @Override public void call(final Throwable throwable) {
                Log.e(TAG, "Get candles history failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(sub);
    }

    @Override public void getRatesHistory(RatesHistoryReq req) {
        Subscription sub = mBaliClient.ratesHistory(HistoryRepository.modifyRatesHistoryReq(req))
                .map(new Func1<List<Bar>, List<Bar>>() {
                    @Override public List<Bar> call(List<Bar> bars) {
                        // Each response replaces the repository, so rates() from then on updates
                        // the newest one.
                        barsHistoryRepository = new HistoryRepository<>(bars);
                        return barsHistoryRepository.extractCurrentHistory();
                    }
                }).subscribe(new Action1<List<Bar>>() {
            @Override public void call(final List<Bar> bars) {
                getView().setBarsHistoryRepository(barsHistoryRepository);
                getView().initChartIndicators(getIndicatorStates(), 1);
                getView().setRatesHistory(bars);
            }
        }, new Action1<Throwable>() {
            @Override public void call(final Throwable throwable) {

                Log.e(TAG, "Get rates history failed: " + throwable.getMessage());
                StackTraceElement[] traces = throwable.getStackTrace();
                for (StackTraceElement item : traces) {
                    Log.e(TAG, "" + item);
                }
            }
        });
        mSubscriptions.add(sub);
    }

    public void setRatesHistoryRequest(RatesHistoryReq req) {
        ratesHistoryRequest = req;
    }

    /**
     * A null request reports NOT_FOUND to the view and sends nothing to the client.
     */
    public void buyOption(OptionBuyReq optionBuyReq) {
        if (optionBuyReq == null) {
            getView().OnErrorMessage("NOT_FOUND");
            return;
        }

        // The purchase subscription is not added to mSubscriptions, so clearSubscriptions and
        // onDestroy do not cancel a pending purchase.
        mBaliClient.buyOption(optionBuyReq).subscribe(new Action1<Option>() {
            @Override public void call(final Option option) {
                getView().setBuyOption(option);
            }
        }, new Action1<Throwable>() {
            @Override public void call(final Throwable throwable) {
                Log.e(TAG, "Buy option failed: " + throwable.getMessage());

                // Only the error path checks for a detached view; the success path calls getView()
                // directly.
                if (getView() != null)
                    getView().OnErrorMessage(throwable.getMessage());
            }
        });
    }

    /**
     * barsHistoryRepository is skipped while it is null, so a rate that arrives before rates
     * history has loaded only goes to the view.
     * The candles repository is optional.
     */
    public void rates(int barrierId) {
        // Each rate first moves the last bar of both history repositories and then reaches the
        // view. That way the view reads repositories that already include the new value.
        Subscription sub = mBaliClient.rates(barrierId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Rate>() {
                    @Override public void call(final Rate newRate) {
                        // Every rate is logged at error level, once per tick.
                        Log.e(TAG, "Rates newRate: " + newRate.toString());

                        if (barsHistoryRepository != null)
                            barsHistoryRepository.changeLastBar(newRate.value);
                        if (candlesHistoryRepository != null)
                            candlesHistoryRepository.changeLastBar(newRate.value);

                        getView().onNewRate(newRate);
                    }


                }, new Action1<Throwable>() {
                    @Override public void call(final Throwable throwable) {
                        StackTraceElement[] traces = throwable.getStackTrace();
                        Log.e(TAG, "Rates failed: " + throwable.getMessage());
                        for (StackTraceElement item : traces) {
                            Log.e(TAG, "" + item);
                        }
                    }
                });
        mSubscriptions.add(sub);
    }

    /**
     * Relays each one-click flag change from the client to the view on the main thread.
     */
    public void oneClick() {
        Subscription sub = mBaliClient.oneClick().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override public void call(final Boolean oneClick) {
                        getView().onOneClickChange(oneClick);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(final Throwable throwable) {
                        Log.e(TAG, "One click failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(sub);
    }

    public void showOptions() {
        // Relays the client's show-options flag to the view on the main thread.
        Subscription sub = mBaliClient.subscribeShowOptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override public void call(final Boolean show) {
                        getView().setShowOptions(show);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(final Throwable throwable) {
                        Log.e(TAG, "showOptions failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(sub);
    }

    public void timer() {
        // Relays each time value from the client to the view on the main thread, with the full
        // stack logged on failure.
        Subscription sub = mBaliClient.timer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                               @Override public void call(final Long time) {
                                   getView().setTime(time);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override public void call(final Throwable throwable) {
                                StackTraceElement[] traces = throwable.getStackTrace();
                                Log.e(TAG, "Timer failed: " + throwable.getMessage());
                                for (StackTraceElement item : traces) {
                                    Log.e(TAG, "" + item);
                                }
                            }
                        });

        mSubscriptions.add(sub);
    }

    public void unsubscribeRates(int barrierId) {
        mBaliClient.unsubscribeRates(barrierId);
    }

    /**
     * The getters and setters below delegate straight to BaliClient, which keeps the triad, bet,
     * demo flag, chart type and show-options flag.
     */
    public Triad getTriad() {
        return mBaliClient.getTriad();
    }

    public int getBet() {
        return mBaliClient.getBet();
    }

    public void setBet(int amount) {
        mBaliClient.setBet(amount);
    }

    public boolean isDemo() {
        return mBaliClient.isDemo();
    }

    public void saveData() {
        mBaliClient.saveData();
    }

    public boolean getShowOptions() {
        return mBaliClient.getShowOptions();
    }

    public void setShowOptions(boolean show) {
        mBaliClient.setShowOptions(show);
    }

    public int getChartType() {
        return mBaliClient.getChartType();
    }

    public void setChartType(int type) {
        mBaliClient.setChartType(type);
    }

    /**
     * Reloads indicator settings from preferences and passes the current chart type, as the
     * history loaders do with their fixed 0 and 1.
     */
    public void refreshIndicators() {
        getView().initChartIndicators(getIndicatorStates(), mBaliClient.getChartType());
    }

    public void saveTriad(Triad selectedTriad) {
        mBaliClient.setTriad(selectedTriad);
    }

    /**
     * Proceeds only in two cases: a demo account at any stage but COMPLETED, or a live account
     * whose stage is STA_PAYED_OUT. For example, a live account at any other stage returns at the
     * second check.
     */
    public void getStaDemoBonusSettings() {
        Stage stage = mPreferences.getStaDemoBonusStage();
        if (stage == Stage.COMPLETED) return;
        if (stage != Stage.STA_PAYED_OUT && !isDemo()) return;
        // A zero start timestamp is treated as unset, so the server time is stored only on the
        // first qualifying call and kept afterwards.
        if (mPreferences.getStaDemoBonusStartTs() == 0) {
            int time = mBaliClient.getServerTs();
            mPreferences.setStaDemoBonusStartTs(time);
        }
        Subscription sub = mBaliClient.staDemoBonusSettingsRequest(new StaDemoBonusSettingsRequest("demo_wins"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StaDemoBonusSettings>() {
                    @Override
                    public void call(StaDemoBonusSettings settings) {
                        if (settings.enabled) {
                            getView().setStaDemoBonus(settings);
                            // The order manager comes from DefaultOrderManager.getInstance, and
                            // Main runs once at once and again after initOrderManager has replayed
                            // past orders.
                            orderManager = DefaultOrderManager.getInstance(mBaliClient, mPreferences);
                            staDemoBonus = new Main(getView(), mPreferences, settings, orderManager,
                                    isDemo(), mBaliClient, BaliActivity.get(), TradingPresenter.this);
                            staDemoBonus.run();
                            initOrderManager();
                        } else {
                            // A disabled bonus on a demo account changes nothing, so the next call
                            // asks again.
                            if (!isDemo()) {
                                if (stage == Stage.STA_PAYED_OUT) {
                                    getView().OnErrorMessage("FREE_STA_DISABLED");
                                    // Marking the stage COMPLETED makes every later call return at
                                    // the first check, so the disabled message is shown only once.
                                    mPreferences.saveStaDemoBonusStage(Stage.COMPLETED);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(final Throwable throwable) {
                        Log.e(TAG, "Get STA demo bonus: " + throwable.getMessage());
                        StackTraceElement[] traces = throwable.getStackTrace();
                        for (StackTraceElement item : traces) {
                            Log.e(TAG, "" + item);
                        }
                    }
                });
        mSubscriptions.add(sub);
    }

    /**
     * Must run after orderManager and staDemoBonus are assigned, since both are used in the
     * callback; this subscription is not tracked in mSubscriptions.
     */
    private void initOrderManager() {
        orderManager.loadFromHistory().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Report>() {
            @Override public void call(Report report) {
                // Every history entry that carries an option is registered as a successful order,
                // and entries without one are skipped before the bonus logic runs again.
                for (History item : report.data) {
                    if (null != item.option) {
                        orderManager.registerSuccessfulOrder(item.option);
                    }
                }
                staDemoBonus.run();
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                Log.e(TAG, "Get STA demo bonus: " + throwable.getMessage());
                StackTraceElement[] traces = throwable.getStackTrace();
                for (StackTraceElement item : traces) {
                    Log.e(TAG, "" + item);
                }
            }
        });
    }

    /**
     * Data is set before showContent, so the content is filled when it becomes visible.
     */
    private void setViewModel(TradingViewModel model) {
        TradingView view = getView();
        view.setData(model);
        view.showContent();
    }

    /**
     * Never returns null: when preferences hold no indicator states, an empty HashMap is returned,
     * so the view initialises with no indicators.
     */
    protected Map<Integer, CommonIndicatorParams> getIndicatorStates() {

        Map<Integer, CommonIndicatorParams> map = mPreferences.getIndicatorStates();
        if (map != null) {
            return map;
        }

        return new HashMap<>();
    }

    /**
     * Does nothing until the STA demo bonus has been set up. Only options in the EXPIRED state (the
     * state of a settled option, as DefaultOrderManager counts it) are registered.
     */
    private void handleForStaDemoBonus(Option option) {
        if (null != staDemoBonus && null != orderManager) {
            // Compares the option's numeric state_id with the EXPIRED value; any other state is
            // ignored here.
            if (option.state_id == Option.State.EXPIRED.getValue()) {
                orderManager.registerSuccessfulOrder(option);
                staDemoBonus.run();
            }
        }
    }

    public void onDepositButtonClicked() {
        // Opens the payment screen through the SDK's pay manager; alrevoSdk is not nulled in
        // onDestroy, so this still works after destroy.
        alrevoSdk.getPayManager().showPayment();
    }

}
