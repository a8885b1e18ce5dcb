/*
 * Tokenization types, with a single constant, the payment gateway, coded as 1.
 */
package ru.alrevo.payment.model.network.response.order

enum class TokenizationType(val value: Int) {
    PAYMENT_GATEWAY(1)
}
