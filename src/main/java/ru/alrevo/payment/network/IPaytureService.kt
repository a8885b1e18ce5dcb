package ru.alrevo.payment.network

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import ru.alrevo.payment.model.network.response.payture.PaytureResponse

/**
 * Payture eWallet API (XML answers). VWID names the merchant's wallet terminal; DATA is the
 * ';'-separated key=value string built by the model manager.
 */
interface IPaytureService {
    /**
     * The form is URL-encoded, so DATA's ';' and '=' separators reach the server as one field
     * value.
     */
    @FormUrlEncoded
    @POST("vwapi/Add")
    fun addCard(@Field("VWID") vwid: String, @Field("DATA") data: String): Observable<PaytureResponse>
}
