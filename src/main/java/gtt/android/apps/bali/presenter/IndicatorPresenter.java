/*
 * Loads bar and candle price history, keeps each full list in a HistoryRepository and gives the
 * view the repository plus its current slice before setting up the chart's indicators. It also
 * passes timer ticks, live rates and barrier updates to the IndicatorView. The two repository
 * fields are the shared state: initIndicator, which runs for each indicator id the interactor
 * broadcasts, acts only once both have been filled by their history responses. setInteractor has
 * to be called before attachView and before any history response arrives, because both paths use
 * the interactor.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.util.Log;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.Interactor.IndicatorInteractor;
import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Barrier;
import gtt.android.apps.bali.model.dto.Candle;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.model.request.CandleRequest;
import gtt.android.apps.bali.model.request.RatesHistoryReq;
import gtt.android.apps.bali.view.indicator.IndicatorView;
import gtt.android.apps.bali.view.indicator.settings.CommonIndicatorParams;
import gtt.android.apps.bali.view.trading.HistoryLoader;
import gtt.android.apps.bali.view.trading.HistoryRepository;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class IndicatorPresenter extends BasePresenter<IndicatorView> implements HistoryLoader {

    private final String TAG = "IndicatorPresenter";

    private Observable<Integer> indicatorBroadcaster;

    private BaliClient mBaliClient;
    /**
     * Holds the history, timer, rate and barrier subscriptions. It is separate from
     * broadcasterSubscriptions, so unsubscribeFromBroadCaster leaves these streams running.
     */
    private CompositeSubscription mSubscriptions;
    private IndicatorInteractor interactor;
    /**
     * Stays null until the first rates-history response arrives. Each later response replaces it
     * with a new repository built from that response.
     */
    private HistoryRepository<Bar> barsHistoryRepository;
    /**
     * Stays null until the first candle-history response arrives. Each later response replaces it
     * with a new repository.
     */
    private HistoryRepository<Candle> candlesHistoryRepository;
    /**
     * Read only by initIndicator. The history callbacks below pass the fixed chart types 0 and 1
     * instead.
     */
    private int chartType;
    private CompositeSubscription broadcasterSubscriptions;

    public void setInteractor(IndicatorInteractor interactor) {
        this.interactor = interactor;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    /**
     * The interactor is not set here. Calling attachView or receiving a history response before
     * setInteractor would dereference a null interactor.
     */
    public IndicatorPresenter(Context context) {
        mBaliClient = BaliApplication.get(context).getBaliClient();
        mSubscriptions = new CompositeSubscription();
        broadcasterSubscriptions = new CompositeSubscription();
    }


    private BehaviorSubject<CommonIndicatorParams> indicatorParamsSubject;


    @Override
    public void attachView(IndicatorView view) {
        super.attachView(view);

        // Each indicator id the interactor broadcasts re-runs initIndicator. This subscription is kept in
        // broadcasterSubscriptions, so unsubscribeFromBroadCaster ends it. Calling attachView again
        // replaces the previous listener.
        broadcasterSubscriptions.clear();
        broadcasterSubscriptions.add(interactor.getBroadCaster().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer indicatorId) {
                initIndicator(indicatorId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                // The message is logged, then each stack frame on its own line. In RxJava 1 an
                // error ends this subscription, so no later broadcasts reach initIndicator until
                // attachView subscribes again.
                Log.e(TAG, throwable.getMessage());
                for (StackTraceElement e : throwable.getStackTrace()) {
                    Log.e(TAG, e + "");
                }


            }
        }));
    }

    /**
     * Does nothing until both bar and candle history have arrived, so a broadcast indicator id that
     * comes before either response is dropped. Later ids re-init the chart with the current chartType.
     */
    public void initIndicator(int indicatorId) {
        if (barsHistoryRepository != null && candlesHistoryRepository != null) {
            getView().initChartIndicators(interactor.getIndicatorsStates(), chartType, indicatorId);
        }

    }


    @Override
    public void getCandleRequest(CandleRequest request) {
        // The request goes through HistoryRepository.modifyRatesHistoryReq and is then cast back
        // to CandleRequest. A different request type coming back would throw ClassCastException
        // here.
        final Subscription subscription = mBaliClient.candlesHistory((CandleRequest) HistoryRepository.modifyRatesHistoryReq(request)).map(new Func1<List<Candle>, List<Candle>>() {
            @Override
            public List<Candle> call(List<Candle> candles) {
                // The repository keeps the whole response list, but only extractCurrentHistory's
                // slice is sent on. The field is assigned here, before the subscriber below reads
                // it.
                candlesHistoryRepository = new HistoryRepository<>(candles);
                return candlesHistoryRepository.extractCurrentHistory();
            }
        }).subscribe(new Action1<List<Candle>>() {
            @Override
            public void call(List<Candle> candles) {

                // The repository has to reach the view before initChartIndicators and
                // setCandlesHistory run. The chart type is passed as 0 with a null indicator id,
                // while bars use 1.
                getView().setCandlesHistoryRepository(candlesHistoryRepository);

                getView().initChartIndicators(interactor.getIndicatorsStates(), 0, null);

                getView().setCandlesHistory(candles);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only logged. If no candle response has ever arrived,
                // candlesHistoryRepository stays null and initIndicator keeps doing nothing.
                Log.e(TAG, "Get candles history failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }

    @Override
    public void getRatesHistory(RatesHistoryReq req) {
        // Same flow as getCandleRequest, but the modified request is passed to ratesHistory
        // without a cast.
        final Subscription subscription = mBaliClient.ratesHistory(HistoryRepository.modifyRatesHistoryReq(req)).map(new Func1<List<Bar>, List<Bar>>() {
            @Override
            public List<Bar> call(List<Bar> bars) {
                // Assigned before the subscriber runs, so setBarsHistoryRepository below receives
                // this response's repository.
                barsHistoryRepository = new HistoryRepository<>(bars);
                return barsHistoryRepository.extractCurrentHistory();
            }
        }).subscribe(new Action1<List<Bar>>() {

            @Override
            public void call(List<Bar> bars) {

                // As with candles, the repository reaches the view before the indicators are
                // initialised and the bars are set.
                getView().setBarsHistoryRepository(barsHistoryRepository);

                // A chart type of 1 marks bar history here, and the indicator id is null.
                getView().initChartIndicators(interactor.getIndicatorsStates(), 1, null);


                getView().setRatesHistory(bars);
            }


        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only logged. If no bar response has ever arrived, barsHistoryRepository stays
                // null and initIndicator stays inactive.
                Log.e(TAG, "Get rates history failed: " + throwable.getMessage());
                for (StackTraceElement e : throwable.getStackTrace()) {
                    Log.e(TAG, e + "");
                }
            }
        });
        mSubscriptions.add(subscription);
    }

    public void timer() {
        // Each Long tick from the client timer goes unchanged to the view's setTime.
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

    public void rates(int delay) {
        // The delay goes straight to the client. Each Rate is handed to onNewRate.
        Subscription subscription = mBaliClient.rates(delay).subscribe(new Action1<Rate>() {
            @Override
            public void call(Rate rate) {
                getView().onNewRate(rate);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Rates failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }

    public void barriers(Triad triad) {
        // Barrier updates for the given triad go to setBarriers until mSubscriptions is
        // unsubscribed.
        Subscription subscription = mBaliClient.barriers(triad).subscribe(new Action1<Barrier>() {
            @Override
            public void call(Barrier barrier) {
                getView().setBarriers(barrier);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, " Barriers failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * This clears only broadcasterSubscriptions, which holds the broadcaster listener added in
     * attachView. The composite stays usable, so a later attachView can add a new listener.
     */
    public void unsubscribeFromBroadCaster() {
        broadcasterSubscriptions.clear();
    }
}
