package ru.alrevo.payment.model.network.request

/**
 * The validated deposit plus the source system account number, sent to deposit/server_fields/get.
 */
data class OrderRequest(
    val transferType: String,
    val paymentToken: String,
    val srcAccType: String,
    val srcAccNumber: String,
    val srcAccCurrencyId: String,
    val srcAccTypeDisplayName: String,
    val srcAccDataMethodId: Int,
    val srcAccDataSystemAccNumber: String,
    val dstAccType: String,
    val dstAccNumber: String,
    val dstAccCurrencyId: String,
    val dstAccTypeDisplayName: String,
    val dstAccDataMethodId: String,
    val srcAmount: String,
    val dstAmount: String
)
