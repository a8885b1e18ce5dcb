package ru.alrevo.personal_account.components.authorization.common.network

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Response
import ru.alrevo.personal_account.components.authorization.common.network.response.AuthResponse

/**
 * Auth calls of the account server (base: AccountNetConfig.url). Every call is a form POST under
 * the app locale (`{locale}/...`), and repeats the locale as the `use_locale` field. The field
 * names are the wire names of [ru.alrevo.common.preference.Key]; a null captcha or code is not
 * sent. The session the server opens is kept by the SDK's OkHttp client.
 */
interface IAuthService {

    /**
     * A null captcha leaves imgcaptcha out of the form. The locale goes both in the path and as
     * use_locale, and the installation id goes in a header, not in the form.
     */
    @FormUrlEncoded
    @POST("{locale}/login/")
    fun login(@Field("login") login: String,
              @Field("password") password: String,
              @Field("client_token") clientToken: String,
              @Field("mobile_application_id") mobileAppId: Int,
              @Header("x-appinstallationid") appInstallationId: String,
              @Path("locale") locale: String,
              @Field("use_locale") lang: String,
              @Field("imgcaptcha") captcha: String?): Observable<AuthResponse>

    /**
     * Ends the session kept by the OkHttp client, and answers with the plain Response rather than
     * AuthResponse.
     */
    @FormUrlEncoded
    @POST("{locale}/logout/")
    fun logout(@Path("locale") locale: String,
               @Field("use_locale") lang: String): Observable<Response>

    /**
     * Sends the second-step confirmation code to the client's phone.
     */
    @FormUrlEncoded
    @POST("{locale}/login/second_step/code/")
    fun secondStepCode(@Path("locale") locale: String,
                       @Field("use_locale") lang: String): Observable<AuthResponse>

    /**
     * code is the one sent by secondStepCode, and the session opened by login must still be held
     * by the client.
     */
    @FormUrlEncoded
    @POST("{locale}/login/second_step/")
    fun secondStepComplete(@Field("code") code: String,
                           @Path("locale") locale: String,
                           @Field("use_locale") lang: String): Observable<AuthResponse>

    /**
     * typePin: 1 for the pin typed by the user, 2 for the code kept for the fingerprint.
     */
    @FormUrlEncoded
    @POST("{locale}/login/pin_code/")
    fun pinCodeLogin(@Field("client_token") clientToken: String,
                     @Field("pin_code") code: String,
                     @Field("pin_code_type") typePin: Int,
                     @Header("x-appinstallationid") appInstallId: String,
                     @Path("locale") locale: String,
                     @Field("use_locale") lang: String): Observable<AuthResponse>

    /**
     * Sets the pin of the given type for the logged-in client; the server checks that the pin and
     * its confirmation are equal.
     */
    @FormUrlEncoded
    @POST("{locale}/pin_code/update/")
    fun pinCodeUpdate(@Field("pin_code") oldCode: String,
                      @Field("pin_code_confirm") code: String,
                      @Field("pin_code_type") typePin: Int,
                      @Path("locale") locale: String,
                      @Field("use_locale") lang: String): Observable<AuthResponse>

    /**
     * Retrofit sends one pin_code_types field per array element. For example, [1, 2] invalidates
     * the typed pin and the fingerprint code together.
     */
    @FormUrlEncoded
    @POST("{locale}/pin_code/invalidate/")
    fun pinCodeInvalidate(@Field("pin_code_types") typePin: Array<Int>,
                          @Path("locale") locale: String,
                          @Field("use_locale") lang: String): Observable<AuthResponse>

    /**
     * Code for the forced password change; type is "sms" or "call".
     */
    @FormUrlEncoded
    @POST("{locale}/new_password/code/")
    fun newPasswordCode(@Field("sendType") type: String,
                        @Path("locale") locale: String,
                        @Field("use_locale") lang: String,
                        @Field("imgcaptcha") captcha: String?): Observable<AuthResponse>

    /**
     * A null confirm_code is left out of the form; the password and its confirmation are always
     * both sent.
     */
    @FormUrlEncoded
    @POST("{locale}/new_password/")
    fun newPasswordChange(@Field("password") pass: String,
                          @Field("password_confirm") confPass: String,
                          @Path("locale") locale: String,
                          @Field("use_locale") lang: String,
                          @Field("confirm_code") code: String?): Observable<AuthResponse>

    /**
     * Code for resetting a forgotten password of [login]; sendType is "sms" or "call".
     */
    @FormUrlEncoded
    @POST("{locale}/reset_password/code/")
    fun resetPasswordCode(@Field("login") login: String,
                          @Field("send_type") sendType: String,
                          @Field("imgcaptcha") captcha: String?,
                          @Path("locale") locale: String,
                          @Field("use_locale") lang: String): Observable<AuthResponse>

    /**
     * Unlike newPasswordChange, the code here is non-null and goes out as code, not confirm_code.
     */
    @FormUrlEncoded
    @POST("{locale}/reset_password/")
    fun resetPasswordChange(@Field("password") pass: String,
                            @Field("password_confirm") confPass: String,
                            @Field("code") code: String,
                            @Path("locale") locale: String,
                            @Field("use_locale") lang: String): Observable<AuthResponse>
}
