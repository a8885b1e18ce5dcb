/*
 * Carries the transfer type, payment token, source and destination account details and both
 * amounts for a transfer validation request, as one immutable value.
 */
package ru.alrevo.payment.model.network.request

/**
 * As a data class, equals, hashCode, toString and copy are generated over all fourteen constructor
 * properties.
 */
data class ValidationRequest constructor(
  val transferType: String,
  val paymentToken: String,
  val srcAccType: String,
  val srcAccNumber: String,
  val srcAccCurrencyId: String,
  val srcAccTypeDisplayName: String,
  val srcAccDataMethodId: Int,
  val dstAccType: String,
  val dstAccNumber: String,
  val dstAccCurrencyId: String,
  val dstAccTypeDisplayName: String,
  val dstAccDataMethodId: String,
  val srcAmount: String,
  val dstAmount: String
)
