/*
 * Wraps a transfer reply, with Gson reading the success flag and TransferData under data.
 */
package ru.alrevo.payment.model.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TransferResponse(
    @Expose
    @SerializedName("success")
    var success: Boolean,
    @Expose
    @SerializedName("data")
    var data: TransferData
)
