/*
 * Pairs a Data payload under data with a success flag, in the same envelope shape as CardList.
 */
package ru.alrevo.payment.model.network.response.eCommOrder

import com.google.gson.annotations.SerializedName

data class ECommOrder (

	@SerializedName("data") var data : Data,
	@SerializedName("success") var success : Boolean
)
