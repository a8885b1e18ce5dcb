/*
 * Feeds an option dialog view. Option history bars become an OptionDialogViewModel, and the
 * options list, updates to one option id, trade state, timer ticks and live rates are forwarded to
 * the view. Trade state is cached in a BehaviorSubject that is fed from the client from
 * construction on. The timer subscription is kept apart from the others so that timer can restart
 * it without touching them.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.util.Log;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.dto.TradeState;
import gtt.android.apps.bali.model.request.OptionHistoryReq;
import gtt.android.apps.bali.view.options.OptionDialogView;
import gtt.android.apps.bali.view.options.OptionDialogViewModel;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

public class OptionDialogPresenter extends BasePresenter<OptionDialogView> {

    private static final String TAG = "OptionDialogPresenter";
    /**
     * Replays the latest trade state to each new tradeState subscriber, so a dialog that
     * subscribes late still gets the current value.
     */
    private Subject<TradeState, TradeState> mTradeStateProvider = BehaviorSubject.create();
    private BaliClient mBaliClient;
    private CompositeSubscription mSubscriptions;
    /**
     * Held apart from mSubscriptions so that timer can cancel and replace only this stream.
     */
    private Subscription mTimerSub;

    public OptionDialogPresenter(Context context) {
        mBaliClient = BaliApplication.get(context).getBaliClient();
        mSubscriptions = new CompositeSubscription();

        initProviders();
    }

    private void initProviders() {
        mSubscriptions.add(mBaliClient.tradeState().subscribe(mTradeStateProvider));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, any method that uses mBaliClient throws NullPointerException.
        mBaliClient = null;
        if (mTimerSub != null && !mTimerSub.isUnsubscribed()) mTimerSub.unsubscribe();
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) mSubscriptions.unsubscribe();
    }

    /**
     * mSubscriptions is not recreated. In RxJava 1 any subscription that getOptions, optionChange,
     * tradeState or rates adds after this call is cancelled immediately. The trade-state feed from
     * initProviders also ends here.
     */
    public void unsubscribe() {
        if (mTimerSub != null && !mTimerSub.isUnsubscribed()) mTimerSub.unsubscribe();
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) mSubscriptions.unsubscribe();
    }

    public void loadData(OptionHistoryReq historyReq) {
        // This subscription is not stored. Each list of bars it emits builds a new view model.
        mBaliClient.optionHistory(historyReq).subscribe(new Action1<List<Bar>>() {
            @Override
            public void call(List<Bar> bars) {
                setViewModel(new OptionDialogViewModel(bars));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Load data: " + throwable.getMessage());
            }
        });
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

    public void optionChange(final long option_id) {
        Subscription subscription = mBaliClient.options().subscribe(new Action1<Option>() {
            @Override
            public void call(Option option) {
                // All option updates arrive here, but only the one whose id matches option_id
                // reaches the view.
                if (option.id == option_id) {
                    getView().onOptionChange(option);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Option change failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }

    public void tradeState() {
        Subscription subscription = mTradeStateProvider.subscribe(new Action1<TradeState>() {
            @Override
            public void call(TradeState tradeState) {
                getView().onTradeStateChanged(tradeState);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Trade state_id failed: " + throwable.getMessage());
            }
        });
        mSubscriptions.add(subscription);
    }

    public void timer() {
        // Cancelling the previous timer first means repeated calls leave exactly one tick stream
        // running.
        if (mTimerSub != null && !mTimerSub.isUnsubscribed()) mTimerSub.unsubscribe();
        mTimerSub = mBaliClient.timer().subscribe(new Action1<Long>() {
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

    public boolean isDemo() {
        return mBaliClient.isDemo();
    }

    private void setViewModel(OptionDialogViewModel viewModel) {
        getView().setData(viewModel);
    }
}
