/*
 * Server-supplied order settings: the card and gateway fields, where and how to redirect, and an
 * optional callback URL.
 */
package ru.alrevo.payment.model.network.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ServerFields(
    @Expose
    @SerializedName("fields")
    var fields: Fields,
    @Expose
    @SerializedName("redirectUrl")
    var redirectUrl: String,
    @Expose
    @SerializedName("redirectMethod")
    var redirectMethod: String,
    @Expose
    @SerializedName("callbackUrl")
    var callbackUrl: String?
)
