/*
 * Holds an authentication error reply decoded from JSON: its error key, readable text and success
 * flag.
 */
package ru.alrevo.payment.model.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AuthError(
    @SerializedName("error") @Expose var error: String,
    @SerializedName("text") @Expose var text: String,
    @SerializedName("success") @Expose var success: Boolean,
)
