/*
 * Holds the per-order payment settings read by Gson from the fields object of the server response:
 * a transfer id plus optional gateway, tokenization and card restrictions.
 */
package ru.alrevo.payment.model.network.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Fields(
    @Expose
    @SerializedName("transfer_id")
    var transferId: Int,
    @Expose
    @SerializedName("gateway")
    var gateway: String?,
    @Expose
    @SerializedName("gatewayMerchantId")
    var gatewayMerchantId: String?,
    @Expose
    @SerializedName("tokenizationType")
    var tokenizationType: TokenizationType?,
    @Expose
    @SerializedName("cardClass")
    var cardClassList: ArrayList<CardClass>?,
    @Expose
    @SerializedName("allowedPaymentMethods")
    var allowedPaymentMethodsList: ArrayList<AllowedPaymentMethod>?,
    @Expose
    @SerializedName("allowedCardNetworks")
    var allowedCardNetworks: ArrayList<AllowedCardNetwork>?
)
