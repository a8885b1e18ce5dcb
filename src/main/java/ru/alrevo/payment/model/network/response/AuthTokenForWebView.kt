/*
 * Response holding a success flag and a token string.
 */
package ru.alrevo.payment.model.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so an absent JSON key gets no Kotlin default.
 */
data class AuthTokenForWebView(

	@Expose
	@SerializedName("success") var success : Boolean,
	@Expose
	@SerializedName("token") var token : String
)
