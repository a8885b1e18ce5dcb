/*
 * Feeds a triad dialog with trade settings and trade state. The constructor pipes the client's two
 * streams into BehaviorSubjects, so tradingSettings() and tradeState() each get the latest value
 * at once when they subscribe, even if that happens after the value arrived. setTriad passes the
 * chosen triad on to the client. All subscriptions share one CompositeSubscription, ended in
 * onDestroy, after which methods that use the client must not be called.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.util.Log;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.dto.TradeState;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.view.trading.TriadDialogView;
import gtt.android.apps.bali.view.trading.TriadDialogViewModel;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

public class TriadDialogPresenter extends BasePresenter<TriadDialogView> {
    private static final String TAG = TriadDialogPresenter.class.getSimpleName();
    private BaliClient mBaliClient;
    private CompositeSubscription mSubscriptions;
    /**
     * A BehaviorSubject replays its latest value to each new subscriber. Because it is subscribed
     * directly as the observer, an error or completion from the source is passed on too, and later
     * subscribers receive it.
     */
    private Subject<TradeSettings, TradeSettings> mTradeSettingsProvider = BehaviorSubject.create();
    private Subject<TradeState, TradeState> mTradeStateProvider = BehaviorSubject.create();


    public TriadDialogPresenter(Context context) {
        mBaliClient = BaliApplication.get(context).getBaliClient();
        mSubscriptions = new CompositeSubscription();
        // The providers start at construction, before any view is attached, so only the latest
        // value of each stream is held until the view subscribes.
        initProviders();
    }

    private void initProviders() {
        mSubscriptions.add(mBaliClient.tradeSettings()
                .subscribe(mTradeSettingsProvider));
        mSubscriptions.add(mBaliClient.tradeState()
                .subscribe(mTradeStateProvider));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaliClient = null;
        // Unsubscribing also detaches both subjects from the client's streams, so they receive no
        // further values.
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed())
            mSubscriptions.unsubscribe();
    }

    /**
     * Each call adds one more subscriber, so calling it twice delivers every value to the view
     * twice.
     */
    public void tradingSettings() {
        final Subscription subscription = mTradeSettingsProvider
                .subscribe(new Action1<TradeSettings>() {
                    @Override
                    public void call(TradeSettings tradeSettings) {
                        getView().onTradeSettingsChanged(tradeSettings);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Trading settings failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscription);
    }

    public void tradeState() {
        // The latest trade state is delivered as soon as this subscribes, then every later change.
        final Subscription subscription = mTradeStateProvider
                .subscribe(new Action1<TradeState>() {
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

    public void setTriad(Triad triad) {
        mBaliClient.setTriad(triad);
    }

    public boolean isDemo() {
        return mBaliClient.isDemo();
    }

    private void setViewModel(TriadDialogViewModel viewModel) {
        getView().setData(viewModel);
    }
}
