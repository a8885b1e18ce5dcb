/*
 * Declares the payment server's HTTP endpoints through Retrofit annotations, from which Retrofit
 * builds the implementation. Every path starts with a {locale} segment filled from the first
 * argument. Every call returns the raw body as an Observable<ResponseBody>, so parsing into models
 * happens in the caller; PayNetworkManager composes each one with its checker. The request is made
 * per subscription, not when the method is called. The deposit endpoints share one form layout of
 * source and destination account fields and differ mainly in which amounts they carry.
 */
package ru.alrevo.payment.network

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface IPayService {
    /**
     * Fetches deposit preparation data; the locale path segment is its only parameter.
     */
    @GET("{locale}/payment/api/deposit/")
    fun preparation(@Path("locale") locale: String): Observable<ResponseBody>

    /**
     * Sends exactly two multipart parts, each arriving fully built, so the caller decides their
     * form names, file names and media types.
     */
    @Multipart
    @POST("{locale}/document/upload/any/")
    fun uploadPhotos(@Path("locale") locale: String, @Part description: MultipartBody.Part,
                     @Part file: MultipartBody.Part): Observable<ResponseBody>

    @GET("{locale}/payment/api/card/settings/")
    fun getCardSettings(@Path("locale") locale: String): Observable<ResponseBody>

    /**
     * A POST with no body and no form fields; only the locale in the path varies.
     */
    @POST("{locale}/private/auth_token/")
    fun getAuthorizationToken(@Path("locale") locale: String): Observable<ResponseBody>

    @GET("{locale}/payment/api/card/list/")
    fun getCardList(@Path("locale") locale: String?): Observable<ResponseBody>

    /**
     * Pagination goes into the query string as page and perPage, together with account; the path
     * ends in a literal ~json segment.
     */
    @GET("{locale}/payment/history/list/~json")
    fun getHistoryList(@Path("locale") locale: String, @Query("page") page: Int,
                       @Query("perPage") perPage: Int, @Query("account") account: String): Observable<ResponseBody>

    /**
     * Field names with square brackets are sent as literal form keys, URL-encoded like any other
     * key, so srcAccount[type] is a single key string. Unlike the calculate and validate calls,
     * this form also carries the source payment_system_account_number.
     */
    @FormUrlEncoded
    @POST("{locale}/payment/api/deposit/server_fields/get/")
    fun createOrder(@Path("locale") locale: String,
                    @Field("transferType") transferType: String,
                    @Field("paymentToken") paymentToken: String,
                    @Field("srcAccount[type]") srcAccType: String,
                    @Field("srcAccount[currencyId]") srcAccCurrencyId: String,
                    @Field("srcAccount[data][methodId]") srcAccDataMethodId: String, //number
                    @Field("srcAccount[data][payment_system_account_number]") srcAccSystemNumber: String,
                    @Field("dstAccount[type]") dstAccType: String,
                    @Field("dstAccount[number]") dstAccNumber: String,
                    @Field("dstAccount[currencyId]") dstAccCurrencyId: String,
                    @Field("dstAccount[data][methodId]") dstAccDataMethodId: String, //number
                    @Field("srcAmount") srcAmount: String,
                    @Field("dstAmount") dstAmount: String): Observable<ResponseBody>

    /**
     * A much smaller form than the other deposit calls: only the payment method, the payment token
     * and a transaction token nested under additionalData.
     */
    @FormUrlEncoded
    @POST("{locale}/payment/api/deposit/transfer/create/")
    fun transferCreate(@Path("locale") locale: String,
                       @Field("paymentMethod") paymentMethod: String,
                       @Field("paymentToken") paymentToken: String,
                       @Field("additionalData[transaction_payment_token]") transactionData: String): Observable<ResponseBody>

    /**
     * Shares its path with calculateSrc. The two differ only in sending dstAmount here and
     * srcAmount there, so the server receives exactly one of the two amounts.
     */
    @FormUrlEncoded
    @POST("{locale}/payment/api/deposit/calculate/")
    fun calculateDst(@Path("locale") locale: String,
                     @Field("transferType") transferType: String,
                     @Field("paymentToken") paymentToken: String,
                     @Field("srcAccount[type]") srcAccType: String,
                     @Field("srcAccount[currencyId]") srcAccCurrencyId: String,
                     @Field("srcAccount[data][methodId]") srcAccDataMethodId: String, //number
                     @Field("dstAccount[type]") dstAccType: String,
                     @Field("dstAccount[number]") dstAccNumber: String,
                     @Field("dstAccount[currencyId]") dstAccCurrencyId: String,
                     @Field("dstAccount[data][methodId]") dstAccDataMethodId: String, //number
                     @Field("dstAmount") dstAmount: String): Observable<ResponseBody>

    /**
     * Same endpoint and fields as calculateDst, except that the only amount sent is srcAmount.
     */
    @FormUrlEncoded
    @POST("{locale}/payment/api/deposit/calculate/")
    fun calculateSrc(@Path("locale") locale: String,
                     @Field("transferType") transferType: String,
                     @Field("paymentToken") paymentToken: String,
                     @Field("srcAccount[type]") srcAccType: String,
                     @Field("srcAccount[currencyId]") srcAccCurrencyId: String,
                     @Field("srcAccount[data][methodId]") srcAccDataMethodId: String, //number
                     @Field("dstAccount[type]") dstAccType: String,
                     @Field("dstAccount[number]") dstAccNumber: String,
                     @Field("dstAccount[currencyId]") dstAccCurrencyId: String,
                     @Field("dstAccount[data][methodId]") dstAccDataMethodId: String, //number
                     @Field("srcAmount") srcAmount: String): Observable<ResponseBody>

    /**
     * Sends both srcAmount and dstAmount together, unlike the calculate calls, which send only one
     * side.
     */
    @FormUrlEncoded
    @POST("{locale}/payment/api/deposit/validate/")
    fun validate(@Path("locale") locale: String,
                 @Field("transferType") transferType: String,
                 @Field("paymentToken") paymentToken: String,
                 @Field("srcAccount[type]") srcAccType: String,
                 @Field("srcAccount[currencyId]") srcAccCurrencyId: String,
                 @Field("srcAccount[data][methodId]") srcAccDataMethodId: String, //number
                 @Field("dstAccount[type]") dstAccType: String,
                 @Field("dstAccount[number]") dstAccNumber: String,
                 @Field("dstAccount[currencyId]") dstAccCurrencyId: String,
                 @Field("dstAccount[data][methodId]") dstAccDataMethodId: String, //number
                 @Field("srcAmount") srcAmount: String,
                 @Field("dstAmount") dstAmount: String): Observable<ResponseBody>

    /**
     * Identifies the card only by cardId in the form body.
     */
    @FormUrlEncoded
    @POST("{locale}/payment/api/card/remove/")
    fun deleteCard(@Path("locale") locale: String,
                   @Field("cardId") cardId: String): Observable<ResponseBody>
}
