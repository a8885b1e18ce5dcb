/*
 * Immutable holder of everything a Google Pay payment request needs: amount, currency, allowed
 * methods and networks, tokenization settings and merchant identity.
 */
package ru.alrevo.payment.model.google_pay

import java.util.ArrayList

import ru.alrevo.payment.model.network.response.order.AllowedCardNetwork
import ru.alrevo.payment.model.network.response.order.AllowedPaymentMethod
import ru.alrevo.payment.model.network.response.order.TokenizationType

/**
 * The price is kept as a String, not a number, and the lists are mutable ArrayLists even though
 * the properties are vals.
 */
data class GooglePayRequestModel(
        val price: String,
        val currency: String,
        val allowedPayMethodList: ArrayList<AllowedPaymentMethod>,
        val allowedCardNetwork: ArrayList<AllowedCardNetwork>,
        val tokenizationType: TokenizationType,
        val gateway: String,
        val merchantId: String)
