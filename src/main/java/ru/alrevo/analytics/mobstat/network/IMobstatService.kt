package ru.alrevo.analytics.mobstat.network

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Mobile statistics (MOBSTAT) registration of the install, its push token and its AppsFlyer
 * conversion; parameters are JSON texts. Any JSON answer is taken as success.
 */
interface IMobstatService {

    /**
     * The fields are form-url-encoded. parameters is sent as one JSON text, not as separate
     * fields.
     */
    @FormUrlEncoded
    @POST("register/start")
    fun registerInstall(
        @Field("appInstallationId") appInstallationId: String,
        @Field("parameters") parameters: String
    ): Observable<Any>

    /**
     * This is the same endpoint as the overload with tags, without the tags field.
     */
    @FormUrlEncoded
    @POST("register/device_token")
    fun registerFirebaseToken(
        @Field("appInstallationId") appInstallationId: String,
        @Field("deviceToken") deviceToken: String
    ): Observable<Any>

    /**
     * Retrofit sends each element of tags as its own "tags" field. An empty list sends no tags
     * field.
     */
    @FormUrlEncoded
    @POST("register/device_token")
    fun registerFirebaseToken(
        @Field("appInstallationId") appInstallationId: String,
        @Field("deviceToken") deviceToken: String,
        @Field("tags") tags: List<String>
    ): Observable<Any>

    /**
     * Like registerInstall, the conversion data goes in parameters as one JSON text.
     */
    @FormUrlEncoded
    @POST("register/conversion")
    fun registerInstallConversion(
        @Field("appInstallationId") appInstallationId: String,
        @Field("parameters") parameters: String
    ): Observable<Any>
}
