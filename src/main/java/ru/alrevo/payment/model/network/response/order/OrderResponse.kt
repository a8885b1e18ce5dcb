/*
 * Top-level order response read by Gson: a success flag wrapping the order data.
 */
package ru.alrevo.payment.model.network.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderResponse(
    @Expose
    @SerializedName("success")
    var success: Boolean,
    @Expose
    @SerializedName("data")
    var data: OrderData
)
