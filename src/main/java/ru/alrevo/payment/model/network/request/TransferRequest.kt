package ru.alrevo.payment.model.network.request

/**
 * Body of deposit/transfer/create: the method alias, the payment token and the wallet's JSON result.
 */
data class TransferRequest(
    val paymentMethod: String,
    val paymentToken: String,
    val transactionToken: String
)
