package ru.alrevo.payment.model.network.response.eCommOrder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Payload of deposit/server_fields/get. Every part may be missing in the JSON, so all are nullable.
 */
data class Data(
    @Expose
    @SerializedName("warnings") var warnings: List<Any>?,
    @Expose
    @SerializedName("serverFields") var serverFields: ServerFields?
)

/**
 * The fields to hand to the payment page, plus where the gateway redirects and calls back.
 */
data class ServerFields(
    @Expose
    @SerializedName("fields") var fields: Fields?,
    @Expose
    @SerializedName("redirectUrl") var redirectUrl: String?,
    @Expose
    @SerializedName("redirectMethod") var redirectMethod: String?,
    @Expose
    @SerializedName("callbackUrl") var callbackUrl: String?
)

/**
 * Payment page parameters signed by the server. paymentId may come as a number or a string; Gson
 * reads either as its literal text.
 */
data class Fields(
    @Expose
    @SerializedName("projectId") var projectId: Int?,
    @Expose
    @SerializedName("paymentId") var paymentId: String?,
    @Expose
    @SerializedName("paymentAmount") var paymentAmount: Long?,
    @Expose
    @SerializedName("paymentCurrency") var paymentCurrency: String?,
    @Expose
    @SerializedName("paymentDescription") var paymentDescription: String?,
    @Expose
    @SerializedName("customerId") var customerId: String?,
    @Expose
    @SerializedName("signature") var signature: String?
)
