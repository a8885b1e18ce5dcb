package ru.alrevo.payment.model.network.response.calc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Extra attributes of a commission: whether it is a fixed amount, and its rounding precision.
 */
data class CommissionAttributes(
    @SerializedName("isFixed")
    @Expose
    var isFixed: Boolean,
    @SerializedName("precision")
    @Expose
    var precision: Int
)
