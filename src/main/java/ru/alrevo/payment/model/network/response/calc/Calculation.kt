/*
 * Holds a calculation result as Gson reads it: source and destination amounts, conversion rates
 * and the list of commissions.
 */
package ru.alrevo.payment.model.network.response.calc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Amounts and rates are kept as Strings, so callers must parse them before doing arithmetic.
 */
data class Calculation(
        @Expose
        @SerializedName("srcAmount")
        var srcAmount: String,
        @Expose
        @SerializedName("dstAmount")
        var dstAmount: String,
        @Expose
        @SerializedName("isExternalExists")
        var isExternalExists: Boolean,
        @Expose
        @SerializedName("convertRateAmount")
        var convertRateAmount: String,
        @Expose
        @SerializedName("convertRateAmountPair")
        var convertRateAmountPair: String,
        @Expose
        @SerializedName("commissions")
        var commissions: List<Commission>
)
