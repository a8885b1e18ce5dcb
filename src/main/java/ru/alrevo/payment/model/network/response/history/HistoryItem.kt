/*
 * Holds one payment history entry as Gson deserializes it. Each property is filled from the JSON
 * key named in its @SerializedName, so renaming a property does not change which key it reads.
 */
package ru.alrevo.payment.model.network.response.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HistoryItem(
    @SerializedName("id")
    @Expose
    var id: Int,
    @SerializedName("isPamm")
    @Expose
    var isPamm: Boolean,
    @SerializedName("dateCreate")
    @Expose
    var dateCreate: String,
    @SerializedName("datePayment")
    @Expose
    var datePayment: String,
    @SerializedName("dateModified")
    @Expose
    var dateModified: String,
    @SerializedName("amount")
    @Expose
    var amount: String,
    @SerializedName("currencyCode")
    @Expose
    var currencyCode: String,
    @SerializedName("srcType")
    @Expose
    var srcType: String,
    @SerializedName("srcName")
    @Expose
    var srcName: String,
    @SerializedName("srcNumber")
    @Expose
    var srcNumber: String,
    @SerializedName("dstType")
    @Expose
    var dstType: String,
    @SerializedName("dstName")
    @Expose
    var dstName: String,
    @SerializedName("dstNumber")
    @Expose
    var dstNumber: String,
    @SerializedName("status")
    @Expose
    var status: String,
    @SerializedName("transferType")
    @Expose
    var transferType: String,
    @SerializedName("isTransferRepeatable")
    @Expose
    var isTransferRepeatable: Boolean
)
