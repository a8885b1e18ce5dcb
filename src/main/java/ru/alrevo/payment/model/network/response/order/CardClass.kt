/*
 * Card classes an order can accept, each tagged with an integer code.
 */
package ru.alrevo.payment.model.network.response.order

enum class CardClass(val value: Int) {
    CARD_CLASS_CREDIT(1),
    CARD_CLASS_DEBIT(2),
    CARD_CLASS_PREPAID(3)

}
