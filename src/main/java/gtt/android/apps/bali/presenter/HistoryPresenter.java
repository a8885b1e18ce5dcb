/*
 * Loads the trade history screen. loadData pairs a report for a number of days with the dictionary
 * and hands both to the view as one view model. getReport fetches a report alone and passes it on.
 * Failures are only logged. Subscriptions collect in one composite, which onDestroy cancels after
 * nulling the client.
 */
package gtt.android.apps.bali.presenter;

import android.util.Log;

import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.Report;
import gtt.android.apps.bali.model.request.ReportReq;
import gtt.android.apps.bali.view.history.HistoryView;
import gtt.android.apps.bali.view.history.HistoryViewModel;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class HistoryPresenter extends BasePresenter<HistoryView>  {

    private static final String TAG =  "HistoryPresenter";

    private BaliClient mBaliClient;
    private CompositeSubscription mSubscriptions;

    public HistoryPresenter(BaliClient baliClient) {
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

    public void loadData(final int periodInDays) {
        // zip waits for one item from each source and pairs them in order. first() then keeps only
        // the first pair and completes, so later emissions from either stream never update the
        // view.
        Subscription subscription = Observable.zip(mBaliClient.report(new ReportReq(periodInDays)), mBaliClient.dictionary(),
                new Func2<Report, Dictionary, HistoryViewModel>() {
                    @Override
                    public HistoryViewModel call(Report report, Dictionary dictionary) {
                        return new HistoryViewModel(report, dictionary);
                    }
                }).first().subscribe(new Action1<HistoryViewModel>() {
                    @Override
                    public void call(HistoryViewModel historyViewModel) {
                        setViewModel(historyViewModel);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Load data failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Unlike loadData, no dictionary is fetched, and every report this stream emits is sent to the
     * view, not just the first.
     */
    public void getReport(ReportReq reportReq) {
        Subscription subscription = mBaliClient.report(reportReq)
                .subscribe(new Action1<Report>() {
                    @Override
                    public void call(Report report) {
                        getView().setReport(report);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Report failed: " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscription);
    }

    public boolean isDemo() {
        return mBaliClient.isDemo();
    }

    /**
     * Single point where a combined view model reaches the view. It assumes the view is still
     * attached when the zipped result arrives.
     */
    private void setViewModel(HistoryViewModel viewModel) {
        getView().setData(viewModel);
    }
}
