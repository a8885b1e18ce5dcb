/*
 * Retrofit declarations for the support contacts and the trading account changes. Every path
 * begins with the locale, and the POST calls send their fields form URL-encoded. Each call returns
 * the raw body as an Observable for the caller to parse.
 */
package ru.alrevo.common.toolsFragments.network

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Contacts of the support and the confirmation of trading account changes (leverage, trading
 * password, phone password). Bodies are read raw, through ErrorHandler.
 */
interface IToolsService {

    /**
     * The locale is substituted into the path, URL-encoded.
     */
    @GET("{locale}/contacts/")
    fun contacts(@Path("locale") locale: String): Observable<ResponseBody>

    /**
     * Sends a confirmation code for the change type by sms or call.
     */
    @FormUrlEncoded
    @POST("{locale}/accounts/trading/confirm_code/")
    fun receiveCode(
        @Path("locale") locale: String,
        @Field("type") type: String,
        @Field("sendType") sendType: String,
        @Field("imgcaptcha") captcha: String?
    ): Observable<ResponseBody>

    /**
     * A null confirmCode leaves the field out of the form, because Retrofit skips null fields. The
     * same holds for the other changes and for a null captcha.
     */
    @FormUrlEncoded
    @POST("{locale}/accounts/trading/leverage/")
    fun changeLeverage(
        @Path("locale") locale: String,
        @Field("platformType") platformType: String,
        @Field("accountNumber") accNumber: String,
        @Field("leverage") leverage: Int,
        @Field("confirmCode") confirmCode: String?
    ): Observable<ResponseBody>

    /**
     * Sends the new trading password in the form body.
     */
    @FormUrlEncoded
    @POST("{locale}/accounts/trading/password/")
    fun changePass(
        @Path("locale") locale: String,
        @Field("platformType") platformType: String,
        @Field("accountNumber") accNumber: String,
        @Field("password") pass: String,
        @Field("confirmCode") confirmCode: String?
    ): Observable<ResponseBody>

    /**
     * Same fields as changePass, posted to the phone password path.
     */
    @FormUrlEncoded
    @POST("{locale}/accounts/trading/phone_password/")
    fun changePhonePass(
        @Path("locale") locale: String,
        @Field("platformType") platformType: String,
        @Field("accountNumber") accNumber: String,
        @Field("password") pass: String,
        @Field("confirmCode") confirmCode: String?
    ): Observable<ResponseBody>
}
