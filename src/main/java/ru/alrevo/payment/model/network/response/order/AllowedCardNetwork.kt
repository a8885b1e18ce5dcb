/*
 * Card networks an order accepts, each paired with an integer code.
 */
package ru.alrevo.payment.model.network.response.order

enum class AllowedCardNetwork(val value: Int) {
    MASTERCARD(4),
    VISA(5)
}
