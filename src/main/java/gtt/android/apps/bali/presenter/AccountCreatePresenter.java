/*
 * Drives the account-creation screen. It asks the invest repository to create an account for an
 * email, tagged with the installation id from the statistics helper and the value from
 * AppDataUtils.getApp(). On success it stores the account on the shared client and hands it to the
 * view. A failed HTTP call has its error body parsed into an error code, which becomes a view
 * message through the invest dictionary. Every create subscription goes into one composite, which
 * onDestroy cancels after nulling the client, repository and helper, so createAccount must not run
 * after onDestroy.
 */
package gtt.android.apps.bali.presenter;

import android.content.Context;
import android.util.Log;

import gtt.android.apps.bali.BaliApplication;
import gtt.android.apps.bali.BaliClient;
import gtt.android.apps.bali.model.api.InvestRepository;
import gtt.android.apps.bali.model.dto.invest_api.Account;
import gtt.android.apps.bali.model.dto.invest_api.ApiErrorResponse;
import gtt.android.apps.bali.model.dto.invest_api.InvestDictionary;
import gtt.android.apps.bali.statistics.StatisticsStoreHelper;
import gtt.android.apps.bali.utils.AppDataUtils;
import gtt.android.apps.bali.utils.MapperUtils;
import gtt.android.apps.bali.view.account_create.AccountCreateView;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class AccountCreatePresenter extends BasePresenter<AccountCreateView> {

    private static final String TAG =  "AccountCreatePresenter";

    private InvestRepository mRepository;
    private BaliClient mBaliClient;
    private StatisticsStoreHelper mStatisticsStoreHelper;
    /**
     * Collects each create request's subscription so that onDestroy can cancel any request still
     * pending in one call.
     */
    private CompositeSubscription mSubscriptions;


    public AccountCreatePresenter(Context context) {
        BaliApplication app = BaliApplication.get(context);
        mRepository = app.getRepository();
        mBaliClient = app.getBaliClient();
        mStatisticsStoreHelper = app.getStatisticsHelper();

        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mBaliClient = null;
        mRepository = null;
        mStatisticsStoreHelper = null;

        // Cancelling here stops late results from reaching the success handler, which calls
        // methods on the client field nulled just above.
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) {
            mSubscriptions.unsubscribe();
        }
    }

    /**
     * Each call starts a new request and adds another subscription, so two quick taps send two
     * create requests.
     */
    public void createAccount(String email) {
        Subscription subscription = mRepository.createAccount(
                email, mStatisticsStoreHelper.getAppInstallationId(), AppDataUtils.getApp())
                .subscribe(new Action1<Account>() {
                    @Override
                    public void call(Account account) {
                        // save account and mark that current user is real
                        mBaliClient.addAccount(account);
                        // Runs after addAccount, so the client already holds the new account when
                        // it leaves demo mode and the view is told.
                        mBaliClient.setIsDemo(false);

                        // notify ui about new account creation
                        getView().setNewAccount(account);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only HTTP errors reach the view; any other throwable, such as a
                        // connection failure, ends the request with no view callback.
                        if (throwable instanceof HttpException) {
                            handleHttpError((HttpException) throwable);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Reads the raw error body, maps it to ApiErrorResponse and picks the message for its error
     * code. Each early return passes null to onError instead.
     */
    private void handleHttpError(HttpException ex) {
        final ApiErrorResponse response;

        String json;
        try {
            // The body can be read only through this stream, and an IOException from it ends
            // handling with a generic error.
            json = ex.response().errorBody().string();
        } catch (IOException e) {
            Log.e(TAG, ex.getMessage());
            getView().onError(null);
            return;
        }

        response = MapperUtils.readData(json, ApiErrorResponse.class);
        // A body without an error code falls back to the generic error text.
        if (response == null || response.error == null || response.error.code == null) {
            getView().onError(null);
            return;
        }
        // An unauthorized code resets auth and opens the auth activity. It does not return, so the
        // error message is still looked up and shown.
        if (response.error.code.equals("UNAUTHORIZED")) {
            mBaliClient.resetAuth();
            mBaliClient.startAuthActivity();
        }
        // The message is looked up in the client's invest dictionary, using the code from the
        // final response captured by this callback. If the dictionary fails, the view gets null.
        mBaliClient.getInvestDictionary().subscribe(new Action1<InvestDictionary>() {
            @Override
            public void call(InvestDictionary investDictionary) {
                getView().onError(investDictionary.getErrorMessage(response.error.code));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, String.valueOf(throwable.getMessage()));
                getView().onError(null);
            }
        });
    }

    public void setIsDemo(boolean isDemo) {
        mBaliClient.setIsDemo(isDemo);
    }

}
