/*
 * Destination payment method as returned by the server, carrying its own list of Account entries
 * parsed by the same Gson rules.
 */
package ru.alrevo.payment.model.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * balance arrives as text, not a number; comment is typed Any? so Gson keeps whatever JSON shape
 * it receives.
 */
data class DstMethod (

	@Expose
	@SerializedName("id") var id : Int,
	@Expose
	@SerializedName("name") var name : String,
	@Expose
	@SerializedName("alias") var alias : String,
	@Expose
	@SerializedName("frontName") var frontName : String,
	@Expose
	@SerializedName("balance") var balance : String,
	@Expose
	@SerializedName("comment") var comment : Any?,
	@Expose
	@SerializedName("accounts") var accounts : List<Account>
)
