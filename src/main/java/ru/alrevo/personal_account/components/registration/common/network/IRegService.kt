package ru.alrevo.personal_account.components.registration.common.network

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import ru.alrevo.personal_account.components.registration.common.network.response.EmailValidationResponse
import ru.alrevo.personal_account.components.registration.common.network.response.FormResponse
import ru.alrevo.personal_account.components.registration.common.network.response.GeoIPResponse
import ru.alrevo.personal_account.components.registration.common.network.response.RegisterResponse

/**
 * Registration calls of the account server (base: AccountNetConfig.url), all under the app locale
 * (`{locale}/registration/...`) with the locale repeated as `use_locale`. Field names are the wire
 * names of [ru.alrevo.common.preference.Key]; a null captcha is not sent.
 */
interface IRegService {

    /**
     * The form reply carries, among other data, the countries that registration offers. The locale
     * goes once into the path and once more as use_locale.
     */
    @GET("{locale}/registration/form/")
    fun getForm(@Path("locale") locale: String,
                @Query("use_locale") lang: String): Observable<FormResponse>

    /**
     * Where the client's address places them: a country and a city. When success is false, the
     * country widget keeps no geo-IP values. If the client saved nothing either, it falls back to
     * the first country of the form. A country with neither id nor code, or a city without a name,
     * is ignored there as well.
     */
    @GET("{locale}/registration/geoip/")
    fun getGeoIpData(@Path("locale") locale: String,
                     @Query("use_locale") lang: String): Observable<GeoIPResponse>

    /**
     * Cities of the country (ISO 3166 alpha-2 code) whose name starts with the query. The reply is
     * read untyped: `[]` when nothing matches, else `{"data":{"<city id>":"<city name>", ...}}`.
     */
    @GET("{locale}/registration/cities/")
    fun findCities(@Path("locale") locale: String,
                   @Query("use_locale") lang: String,
                   @Query("country") countryCode2l: String,
                   @Query("query") query: String): Observable<Any>

    @FormUrlEncoded
    @POST("{locale}/registration/check_email/")
    fun checkEmail(@Field("email") email: String,
                   @Path("locale") locale: String,
                   @Field("use_locale") lang: String): Observable<EmailValidationResponse>

    /**
     * Sends the registration confirmation code by "sms" (to mobilePhone, digits only) or by
     * "email".
     */
    @FormUrlEncoded
    @POST("{locale}/registration/code/")
    fun getCode(@Field("mobile_phone") mobilePhone: String,
                @Field("email") email: String,
                @Field("send_type[]") sendType: Array<String>,
                @Path("locale") locale: String,
                @Field("use_locale") lang: String,
                @Field("imgcaptcha") captcha: String?): Observable<RegisterResponse>

    /**
     * Registers the client; birthDate is yyyy-MM-dd, the two agreement flags are "on" or "off".
     */
    @FormUrlEncoded
    @POST("{locale}/registration/")
    fun register(@Field("first_name") firstName: String,
                 @Field("last_name") lastName: String,
                 @Field("birth_date") birthDate: String,
                 @Field("country") country: String,
                 @Field("city") city: String,
                 @Field("city_id") cityId: String,
                 @Field("mobile_phone") mobilePhone: String,
                 @Field("send_type[]") sendType: Array<String>,
                 @Field("email") email: String,
                 @Field("code") code: String,
                 @Field("isClientAgreed") isClientAgreed: String,
                 @Field("is_newsletter_allowed") isNewsletterAllowed: String,
                 @Field("client_token") clientToken: String,
                 @Field("mobile_application_id") mobileAppId: String,
                 @Path("locale") locale: String,
                 @Field("use_locale") lang: String): Observable<RegisterResponse>

    /**
     * As [register], with the names also in their original (non-Latin) spelling.
     */
    @FormUrlEncoded
    @POST("{locale}/registration/")
    fun registerRuCh(@Field("first_name") firstName: String,
                     @Field("last_name") lastName: String,
                     @Field("first_name_original") firstNameOriginal: String,
                     @Field("last_name_original") lastNameOriginal: String,
                     @Field("birth_date") birthDate: String,
                     @Field("country") country: String,
                     @Field("city") city: String,
                     @Field("city_id") cityId: String,
                     @Field("mobile_phone") mobilePhone: String,
                     @Field("send_type[]") sendType: Array<String>,
                     @Field("email") email: String,
                     @Field("code") code: String,
                     @Field("isClientAgreed") isClientAgreed: String,
                     @Field("is_newsletter_allowed") isNewsletterAllowed: String,
                     @Field("client_token") clientToken: String,
                     @Field("mobile_application_id") mobileAppId: String,
                     @Path("locale") locale: String,
                     @Field("use_locale") lang: String): Observable<RegisterResponse>
}
