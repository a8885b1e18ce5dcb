/*
 * Carries the transfer id that Gson reads from the JSON key transferId.
 */
package ru.alrevo.payment.model.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TransferData(
    @Expose
    @SerializedName("transferId")
    var transferId: String
)
