/*
 * Immutable request body for calculating a transfer: source and destination accounts are each
 * given by the same five string fields, alongside transfer type, payment token and amount, all
 * passed as strings.
 */
package ru.alrevo.payment.model.network.request

data class CalcRequest(
    val transferType: String,
    val paymentToken: String,
    val srcAccType: String,
    val srcAccNumber: String,
    val srcAccCurrencyId: String,
    val srcAccTypeDisplayName: String,
    val srcAccDataMethodId: String,
    val dstAccType: String,
    val dstAccNumber: String,
    val dstAccCurrencyId: String,
    val dstAccTypeDisplayName: String,
    val dstAccDataMethodId: String,
    val amount: String
)
