/*
 * Holds one commission entry parsed from a JSON response, with each property bound through
 * @SerializedName to the JSON key of the same name.
 */
package ru.alrevo.payment.model.network.response.calc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * convertRateCommission and commissionDescription are nullable, so a JSON null for them is
 * expected, while commissionAttributes is a nested CommissionAttributes object under its own key.
 */
data class Commission (
    @SerializedName("commissionValue")
    @Expose
    var commissionValue: Float,

    @SerializedName("commissionCurrency")
    @Expose
    var commissionCurrency: String,

    @SerializedName("convertRateCommission")
    @Expose
    var convertRateCommission: Int?,

    @SerializedName("commissionDescription")
    @Expose
    var commissionDescription: String?,

    @SerializedName("commissionAttributes")
    @Expose
    var commissionAttributes: CommissionAttributes
)
