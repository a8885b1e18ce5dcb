/*
 * Gson model for one account entry in a network response; fields carry @Expose, so a Gson built to
 * exclude unexposed fields still reads and writes them.
 */
package ru.alrevo.payment.model.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; absent keys then
 * keep "", 0 or null.
 */
data class Account(

	@Expose
	@SerializedName("type") var type : String = "",
	@Expose
	@SerializedName("number") var number : String? = "",
	@Expose
	@SerializedName("currencyId") var currencyId : Int = 0,
	@Expose
	@SerializedName("typeDisplayName") var typeDisplayName : String? = null,
	@Expose
	@SerializedName("data") var data : AccountMethod? = null
)
