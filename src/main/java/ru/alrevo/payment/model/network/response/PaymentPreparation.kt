/*
 * Top-level preparation response: a success flag plus the PaymentData object under the "data" key.
 */
package ru.alrevo.payment.model.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * paymentData is declared non-null.
 */
data class PaymentPreparation(

	@Expose
	@SerializedName("success") var success: Boolean,
	@Expose
	@SerializedName("data") var paymentData: PaymentData
)
