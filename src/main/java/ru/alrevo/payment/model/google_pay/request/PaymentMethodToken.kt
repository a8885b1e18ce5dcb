/*
 * Gson-mapped token together with its tokenization type.
 */
package ru.alrevo.payment.model.google_pay.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unlike CardInfo, neither field has a default, so both must be given.
 */
data class PaymentMethodToken(
        @Expose
        @SerializedName("tokenizationType") var tokenizationType: String,
        @Expose
        @SerializedName("token") var token: String
)
