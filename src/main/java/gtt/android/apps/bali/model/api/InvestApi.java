/*
 * Retrofit interface whose method paths are resolved against the base URL given when it is built,
 * as InvestRetrofitRepository does. Each method returns an rx Observable, and the HTTP call is
 * made when that Observable is subscribed. @FormUrlEncoded methods send their @Field arguments as
 * a form body, @Path fills a placeholder in the path, and @Query appends a query parameter. The
 * register methods declare Object, so the converter decodes their bodies into a generic value.
 */
package gtt.android.apps.bali.model.api;

import ru.alrevo.common.network.webview.model.response.PriorityDomain;
import gtt.android.apps.bali.model.dto.invest_api.Account;
import gtt.android.apps.bali.model.dto.invest_api.Token;
import gtt.android.apps.bali.promo.model.PromoData;
import gtt.android.apps.bali.promo.model.result.PromoResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface InvestApi {

    /**
     * A POST with no parameters or body fields.
     */
    @POST("private/auth_token")
    Observable<Token> authToken();

    @FormUrlEncoded
    @POST("register/start")
    Observable<Object> registerInstall(@Field("appInstallationId") String installationId, @Field("parameters") String parameters);

    @FormUrlEncoded
    @POST("register/bali_session")
    Observable<Object> registerSession(@Field("appInstallationId") String installationId,
                                       @Field("sessionId") String sessionId,
                                       @Field("environment") String environment);

    @FormUrlEncoded
    @POST("register/device_token")
    Observable<Object> registerDeviceToken(@Field("appInstallationId") String installationId,
                                           @Field("deviceToken") String deviceToken);

    @FormUrlEncoded
    @POST("register/device_token")
    Observable<Object> registerDeviceToken(@Field("appInstallationId") String installationId,
                                           @Field("deviceToken") String deviceToken,
                                           @Field("tags") List<String> tags);

    @POST("private/user")
    Observable<Object> user();

    @POST("private/bali/accounts")
    Observable<List<Account>> accounts();

    /**
     * The account id replaces {id} in the path, e.g. 42 gives private/bali/accounts/42/token.
     */
    @POST("private/bali/accounts/{id}/token")
    Observable<Token> getToken(@Path("id") long id);

    @FormUrlEncoded
    @POST("private/bali/accounts/create")
    Observable<Account> createAccount(@Field("currency") String currency,
                                      @Field("appInstallationId") String installationId,
                                      @Field("clientApplication") String clientApplication);

    /**
     * The locale is put into the path segment, not into a query or form field.
     */
    @POST("get_dictionary/{locale}")
    Observable<Map<String, String>> getDictionary(@Path("locale") String locale);

    @GET("coupon/data_json/")
    Observable<PromoData> getPromoAccounts(@Query("token") String token);

    /**
     * Both values go in the query string of this POST, and the bracketed key name is sent as
     * written.
     */
    @POST("coupon/redeem/")
    Observable<PromoResult> registerPromoCode(@Query("token") String token, @Query("additionalInfo[trade_account]") String account);

    /**
     * The locale is the first path segment, so it is placed before domain under the base URL.
     */
    @GET("{locale}/domain")
    Observable<PriorityDomain> getUrls(@Path("locale") String locale);
}
