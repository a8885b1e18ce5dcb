/*
 * Builds the InvestApi client once, in the constructor, using the OkHttpClient taken from the
 * application object, the versioned base URL from UrlFactory, Jackson for bodies and an Rx call
 * adapter. Each method then passes straight through to InvestApi and only sets threading. Most go
 * through applySchedulers, so work runs on the io scheduler and results arrive on the Android main
 * thread. registerInstall and registerSession set only subscribeOn, so their results arrive on a
 * background thread.
 */
package gtt.android.apps.bali.model.api;

import android.content.Context;

import gtt.android.apps.bali.BaliApplication;
import ru.alrevo.common.network.webview.model.response.PriorityDomain;
import gtt.android.apps.bali.model.dto.invest_api.Account;
import gtt.android.apps.bali.model.dto.invest_api.Token;
import gtt.android.apps.bali.promo.model.PromoData;
import gtt.android.apps.bali.promo.model.result.PromoResult;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvestRetrofitRepository implements InvestRepository {

    private InvestApi mApi;

    public InvestRetrofitRepository(Context context) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

        // Requests use whatever configuration the client held by the application SDK carries.
        OkHttpClient okHttpClient = BaliApplication.get(context)
                .getAlrevoSdk()
                .getOkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(UrlFactory.getBackApiUrlWithVersion())
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();

        mApi = retrofit.create(InvestApi.class);
    }

    /**
     * Moves subscription to the io scheduler and delivery to the main thread, so subscribers can
     * touch views in their callbacks.
     */
    private static <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Token> authToken() {
        return applySchedulers(mApi.authToken());
    }

    @Override
    public Observable<Object> registerInstall(String installationId, String installParams) {
        // There is no observeOn here, so subscriber callbacks run on an io thread and must switch
        // threads before touching UI.
        return mApi.registerInstall(installationId, installParams).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Object> registerSession(String installationId, String sessionId, String environment) {
        return mApi.registerSession(installationId, sessionId, environment).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Object> registerDeviceToken(String installationId, String deviceToken) {
        return applySchedulers(mApi.registerDeviceToken(installationId, deviceToken));
    }

    @Override
    public Observable<Object> registerDeviceToken(String installationId, String deviceToken, List<String> tags) {
        return applySchedulers(mApi.registerDeviceToken(installationId, deviceToken, tags));
    }

    @Override
    public Observable<Object> user() {
        return applySchedulers(mApi.user());
    }

    @Override
    public Observable<List<Account>> accounts() {
        return applySchedulers(mApi.accounts());
    }

    @Override
    public Observable<Token> getToken(long accountId) {
        return applySchedulers(mApi.getToken(accountId));
    }

    @Override
    public Observable<Account> createAccount(String currency, String installationId, String clientApplication) {
        return applySchedulers(mApi.createAccount(currency, installationId, clientApplication));
    }

    @Override
    public Observable<Map<String, String>> getDictionary(String locale) {
        return applySchedulers(mApi.getDictionary(locale));
    }

    @Override
    public Observable<PromoData> getPromoAccounts(String token) {
        return applySchedulers(mApi.getPromoAccounts(token));
    }

    @Override
    public Observable<PromoResult> registerPromoCode(String token, String account) {
        return applySchedulers(mApi.registerPromoCode(token, account));
    }

    @Override
    public Observable<PriorityDomain> getUrls(String locale) {
        return applySchedulers(mApi.getUrls(locale));
    }
}
