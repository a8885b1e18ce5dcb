/*
 * Backs the early-exercise screen with three streams from the shared client: updates for one
 * option, the result of an early-exercise request, and rates for a period. Each result is passed
 * to the view. Failures are logged, and only a failed early exercise also shows the view a
 * message. All subscriptions share one composite that onDestroy cancels after nulling the client,
 * so no method here may run after onDestroy.
 */
package gtt.android.apps.bali.presenter;

import android.util.Log;

import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.request.EarlyExerciseReq;
import gtt.android.apps.bali.view.options.EarlyExerciseView;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class EarlyExercisePresenter extends BasePresenter<EarlyExerciseView> {

    private static final String TAG = "EarlyClosePresenter";

    private BaliClient mBaliClient;
    /**
     * Shared by all three streams, so one unsubscribe in onDestroy stops every update to the view.
     */
    private CompositeSubscription mSubscriptions;

    public EarlyExercisePresenter(BaliClient baliClient) {
        mBaliClient = baliClient;
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mBaliClient = null;

        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }
    }

    /**
     * Listens to all option updates and forwards only those whose id equals optionId. Each call
     * adds a subscription, so calling it twice for the same id sends every match to the view
     * twice.
     */
    public void optionChange(final long optionId) {
        Subscription subscription = mBaliClient.options()
                .subscribe(new Action1<Option>() {
                    @Override
                    public void call(Option option) {
                        if (option.id == optionId) {
                            getView().onOptionChange(option);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Option change sub failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * The request's error message goes to the view unchanged and can be null if the throwable
     * carries none.
     */
    public void earlyExercise(EarlyExerciseReq req) {
        Subscription subscription = mBaliClient.earlyExercise(req)
                .subscribe(new Action1<Option>() {
                    @Override
                    public void call(Option option) {
                        getView().onEarlyExercise(option);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getView().OnErrorMessage(throwable.getMessage());
                        Log.e(TAG, "Early exercise failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Every rate the client emits for this period reaches the view until onDestroy. Calling again
     * with another period adds a second stream and does not replace the first.
     */
    public void rates(int periodInSeconds) {
        Subscription subscription = mBaliClient.rates(periodInSeconds)
                .subscribe(new Action1<Rate>() {
                    @Override
                    public void call(Rate rate) {
                        getView().onNewRate(rate);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Rates sub failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscription);
    }

    public boolean isDemo() {
        return mBaliClient.isDemo();
    }
}
