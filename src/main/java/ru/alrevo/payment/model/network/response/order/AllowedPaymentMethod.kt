/*
 * Payment methods an order allows, each carrying its own integer code.
 */
package ru.alrevo.payment.model.network.response.order

enum class AllowedPaymentMethod(val value: Int) {
    CARD(1),
    TOKENIZED_CARD(2)
}
