/*
 * Supplies a turnover bonus dialog with a clock and the current turnover bonus. The client's bonus
 * stream is piped into a BehaviorSubject at construction, so turnoverBonus() receives the latest
 * bonus as soon as it subscribes. onDestroy ends all subscriptions and drops both the client and
 * the subject, so no method may be called after it.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.util.Log;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.dto.TurnoverBonus;
import gtt.android.apps.bali.view.navigation.TurnoverBonusDialogView;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

public class TurnoverBonusDialogPresenter extends BasePresenter<TurnoverBonusDialogView> {
    private static final String TAG = "TurnoverBonusPresenter";
    private BaliClient mBaliClient;
    private CompositeSubscription mSubscriptions;
    /**
     * Replays the latest bonus to each new subscriber and passes on errors from the client's
     * stream.
     */
    private Subject<TurnoverBonus, TurnoverBonus> mTurnoverBonusProvider = BehaviorSubject.create();

    public TurnoverBonusDialogPresenter(Context context) {
        mBaliClient = BaliApplication.get(context).getBaliClient();
        mSubscriptions = new CompositeSubscription();
        // Started here so a bonus that arrives before the view subscribes is not lost.
        initProviders();
    }

    private void initProviders() {
        mSubscriptions.add(mBaliClient.turnoverBonus()
                .subscribe(mTurnoverBonusProvider));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaliClient = null;
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed())
            mSubscriptions.unsubscribe();
        // Dropped after the subscriptions end, so any later call to turnoverBonus() would find no
        // subject.
        mTurnoverBonusProvider = null;
    }

    public void timer() {
        // Each tick's time value is passed to the view; a failure is only logged and ends the
        // clock.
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

    public void turnoverBonus() {
        // Delivers the held bonus at once and then each new one. Each call adds another
        // subscriber.
        final Subscription subscription = mTurnoverBonusProvider
                .subscribe(new Action1<TurnoverBonus>() {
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
}
