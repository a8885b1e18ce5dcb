/*
 * Carries a validation error's code, message and grouped messages; only messages lacks an empty
 * default.
 */
package ru.alrevo.payment.model.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ValidationErrorData(
    @SerializedName("code") @Expose var code: String = "",
    @SerializedName("message") @Expose var message: String = "",
    @SerializedName("messages") @Expose var messages: Messages,
)
