/*
 * Runs a promo-code enrollment dialog. When a view is attached, it collects the account numbers
 * from the promo's trade accounts and hands them to the view as one list. An enroll click
 * registers the promo code for the chosen account. On success it removes the last stored code and
 * closes the dialog. Subscriptions are collected together and cleared in onDestroy.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.util.Log;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.promo.PromoCodesManager;
import gtt.android.apps.bali.promo.model.PromoData;
import gtt.android.apps.bali.promo.model.TradeAccount;
import gtt.android.apps.bali.promo.model.result.PromoResult;
import gtt.android.apps.bali.view.promo.PromoDialogView;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class PromoDialogPresenter extends BasePresenter<PromoDialogView> {
    /**
     * Its coupon info supplies the trade accounts whose numbers the dialog offers.
     */
    private PromoData mPromo;
    private final BaliClient mBaliClient;
    private PromoCodesManager mPromoManager;
    private final CompositeSubscription mSubscriptions;

    public PromoDialogPresenter(Context context, PromoData promo) {
        mPromo = promo;
        mBaliClient = BaliApplication.get(context).getBaliClient();
        mPromoManager = BaliApplication.get(context).getPromoManager();
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(PromoDialogView view) {
        // super runs first so that getView() returns the new view. Each attach builds and sends
        // the list again.
        super.attachView(view);
        initViewModel();
    }

    private void initViewModel() {
        // from() emits each account and map keeps its number. toList() gathers the numbers into
        // one list that is emitted only after all have passed, so an empty account list gives an
        // empty list.
        final Subscription subscription =
                Observable.from(mPromo.data.couponInfo.tradeAccountList)
                .map(new Func1<TradeAccount, String>() {
                    @Override
                    public String call(TradeAccount tradeAccount) {
                        return tradeAccount.number;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.v("promo_tag", "doOnError error : " + throwable.toString());
                    }
                })
                .toList()
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        getView().initViewModel(strings);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.v("promo_tag", "initViewModel error : " + throwable.getMessage());
                    }
                });
        mSubscriptions.add(subscription);
    }

    public void enrollClick(String accountNumber) {
        // Progress is shown before the request goes out. Only a successful result drops the stored
        // code, while a failed call closes the dialog without dropping it.
        getView().showProgress();
        final Subscription subscription =
                mBaliClient.registerPromoCode(accountNumber)
                        .subscribe(new Action1<PromoResult>() {
                            @Override
                            public void call(PromoResult promoResult) {
                                if (promoResult.success) {
                                    mPromoManager.removeLastCode();
                                    getView().dismiss();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.v("Promo", "err : "+ throwable.toString());
                                getView().dismiss();
                            }
                        });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        // clear() unsubscribes the contents but leaves the composite usable, unlike unsubscribe().
        mSubscriptions.clear();
        super.onDestroy();
    }
}
