/*
 * Drives an options list screen from the client's streams, starting with the connection state that
 * the constructor subscribes to. When the connection returns after a loss, it loads options and
 * dictionary together. When the connection drops, it ends every data subscription and asks the
 * client to reset its own. Rate streams are tracked per instrument id so that each id is
 * subscribed only once and can be ended by itself, while all other streams share a
 * CompositeSubscription. The connection-state subscription is kept apart, so a disconnect never
 * stops it and only onDestroy does.
 */
package gtt.android.apps.bali.presenter;

import android.util.Log;

import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.dto.Bar;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.request.OptionHistoryReq;
import gtt.android.apps.bali.view.options.OptionsView;
import gtt.android.apps.bali.view.options.OptionsViewModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class OptionsPresenter extends BasePresenter<OptionsView> {
    private static final String TAG = OptionsPresenter.class.getSimpleName();
    private BaliClient mBaliClient;
    private CompositeSubscription mSubscriptions;
    /**
     * Kept outside mSubscriptions so that clearSubscriptions on a disconnect does not stop the
     * listener that later triggers the reload.
     */
    private Subscription mConnectionStateSub;
    /**
     * Keyed by instrument id. The presence of a key is what rates() checks to avoid a second
     * subscription for the same id.
     */
    private Map<Integer, Subscription> mRatesSubs = new ConcurrentHashMap<>();
    /**
     * Starts true, so the first true state after construction does not trigger loadData; only a
     * false-then-true change does.
     */
    private boolean mIsConnected = true;

    public OptionsPresenter(BaliClient bali) {
        mBaliClient = bali;
        mSubscriptions = new CompositeSubscription();
        // Subscribes at once, so the client passed in must already be usable.
        connectionState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The state listener is stopped before the client is dropped, so no later state event runs
        // clearSubscriptions against a released client.
        unsubscribeConnectionState();
        mBaliClient = null;
        clearSubscriptions();
    }

    /**
     * Unsubscribing a CompositeSubscription is permanent, and anything added to it later is
     * unsubscribed at once. That is why a new one is created, so later calls can subscribe again.
     * The rates map is replaced as well, so rates() no longer sees the old ids and subscribes to
     * them afresh.
     */
    private void clearSubscriptions() {
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed())
            mSubscriptions.unsubscribe();

        for (Subscription subscription : mRatesSubs.values()) {
            if (!subscription.isUnsubscribed()) subscription.unsubscribe();
        }
        mSubscriptions = new CompositeSubscription();
        mRatesSubs = new ConcurrentHashMap<>();
    }

    private void unsubscribeConnectionState() {
        if (mConnectionStateSub != null && !mConnectionStateSub.isUnsubscribed()) {
            mConnectionStateSub.unsubscribe();
        }
    }

    /**
     * Trace starting from mIsConnected true: true does nothing; false clears the subscriptions,
     * resets the client and stores false; the next true calls loadData. A second false in a row
     * clears again.
     */
    public void connectionState() {
        mConnectionStateSub = mBaliClient.connectionState()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean state_id) {
                        Log.d(TAG, "isConnected = " + mIsConnected + ", state_id = " + state_id);

                        if (!mIsConnected && state_id) {
                            loadData();
                        } else if (!state_id) {
                            clearSubscriptions();
                            // Guards the reset for the case where onDestroy has already released
                            // the client.
                            if (mBaliClient != null)
                                mBaliClient.resetSubscriptions();
                        }

                        mIsConnected = state_id;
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
        // zip pairs the first Options with the first Dictionary into one view model. first() takes
        // that single model and then ends the stream; if either source ends without a value,
        // first() fails and the failure is only logged.
        final Subscription subscription = Observable.zip(
                mBaliClient.getOptions(),
                mBaliClient.dictionary(),
                new Func2<Options, Dictionary, OptionsViewModel>() {
                    @Override
                    public OptionsViewModel call(Options options, Dictionary dictionary) {
                        return new OptionsViewModel(options, dictionary);
                    }
                })
                .first()
                .subscribe(new Action1<OptionsViewModel>() {
                    @Override
                    public void call(OptionsViewModel optionsViewModel) {
                        setViewModel(optionsViewModel);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Load data failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscription);
    }

    public void optionChange() {
        final Subscription subscriptions = mBaliClient.options()
                .subscribe(new Action1<Option>() {
                    @Override
                    public void call(Option option) {
                        // Every changed option goes to the view without filtering, so the view
                        // must match it to the rows it shows.
                        getView().onOptionChange(option);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Option change failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscriptions);
    }

    public void getOptionHistory(final OptionHistoryReq request) {
        final Subscription subscriptions = mBaliClient.optionHistory(request)
                .subscribe(new Action1<List<Bar>>() {
                    @Override
                    public void call(List<Bar> bars) {
                        // request.option_id is captured here, so the bars are attached to the
                        // option they were requested for.
                        getView().setOptionHistory(request.option_id, bars);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Get option history failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscriptions);
    }

    public void timer() {
        // Each tick's time value is passed to the view. The subscription shares mSubscriptions, so
        // a disconnect stops it as well.
        final Subscription subscription = mBaliClient.timer()
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        getView().setTime(time);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Timer failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscription);
    }

    public void rates(final int id) {
        // A second call with the same id returns without subscribing, so repeated calls are
        // harmless.
        if (mRatesSubs.containsKey(id)) return;

        final Subscription subscription = mBaliClient.rates(id)
                .subscribe(new Action1<Rate>() {
                    @Override
                    public void call(Rate rate) {
                        getView().onNewRate(id, rate);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Rates failed: " + throwable.getMessage());
                    }
                });
        // Stored in the map and not in mSubscriptions, so the stream lives until ratesUnsubscribe
        // or clearSubscriptions ends it.
        mRatesSubs.put(id, subscription);
    }

    public void ratesUnsubscribe(int id) {
        // Tells the client to stop the feed, then ends the local subscription and removes the key
        // so that rates(id) can subscribe again. For an id that was never subscribed, only the
        // client call has an effect.
        mBaliClient.unsubscribeRates(id);
        Subscription subscription = mRatesSubs.get(id);
        if (subscription != null) subscription.unsubscribe();
        mRatesSubs.remove(id);
    }

    public boolean isDemo() {
        return mBaliClient.isDemo();
    }

    private void setViewModel(OptionsViewModel viewModel) {
        getView().setData(viewModel);
    }
}
