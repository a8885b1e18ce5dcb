/*
 * Connects a single-option screen to the client's streams. It forwards updates for one option id
 * and live rates for one instrument to the attached view. It also sends a request to double an
 * option. Every subscription goes into one CompositeSubscription, which onDestroy ends after
 * dropping the client, so no other method may be called after onDestroy.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.util.Log;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Rate;
import gtt.android.apps.bali.model.request.OptionDoubleReq;
import gtt.android.apps.bali.view.options.OptionDoubleView;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class OptionDoublePresenter extends BasePresenter<OptionDoubleView> {
    private static final String TAG = OptionDoublePresenter.class.getSimpleName();
    private BaliClient mBaliClient;
    /**
     * Holds every subscription made by the public methods, so that onDestroy can end all of them
     * in one call.
     */
    private CompositeSubscription mSubscriptions;

    public OptionDoublePresenter(Context context) {
        mBaliClient = BaliApplication.get(context).getBaliClient();
        mSubscriptions = new CompositeSubscription();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaliClient = null;
        // An unsubscribed CompositeSubscription stays unsubscribed, so the check only skips a
        // second call.
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed())
            mSubscriptions.unsubscribe();
    }

    /**
     * options() emits every changed option, and only those whose id matches reach the view. For
     * example, with id 5, emissions for ids 3 and 5 forward only the one for 5. Each call adds
     * another subscription, so calling it twice delivers each match twice.
     */
    public void optionChange(long id) {
        final Subscription subscription = mBaliClient.options()
                .subscribe(new Action1<Option>() {
                    @Override
                    public void call(Option option) {
                        if (option.id == id) {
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
     * Each rate is passed on as it arrives. A failure is only logged, so the view sees no more
     * rates and gets no notice.
     */
    public void rates(final int instrument_id) {
        final Subscription subscription = mBaliClient.rates(instrument_id)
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

    public void optionDouble(final OptionDoubleReq request) {
        final Subscription subscriptions = mBaliClient.optionDouble(request)
                .subscribe(new Action1<Option>() {
                    @Override
                    public void call(Option option) {
                        getView().onOptionDouble(option);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Unlike the other streams, a failure here is also shown to the user
                        // through the view, using the throwable's message.
                        Log.e(TAG, "Option double failed: " + throwable.getMessage());
                        getView().OnErrorMessage(throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscriptions);
    }

    public boolean isDemo() {
        return mBaliClient.isDemo();
    }
}
