/*
 * Bundles card info with the payment method token as a single Gson-mapped object.
 */
package ru.alrevo.payment.model.google_pay.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both parts are non-null and have no defaults, so both must be supplied at construction.
 */
data class GooglePayDataForRbk(@Expose
                               @SerializedName("cardInfo") var cardInfo: CardInfo,
                               @Expose
                               @SerializedName("paymentMethodToken") var paymentMethodToken: PaymentMethodToken)
