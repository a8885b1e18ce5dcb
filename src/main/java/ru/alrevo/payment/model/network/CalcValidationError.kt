/*
 * Wraps a calculation validation failure: nested error details plus a module name that defaults to
 * empty.
 */
package ru.alrevo.payment.model.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CalcValidationError(
    @SerializedName("error") @Expose var errorData: ValidationErrorData,
    @SerializedName("module") @Expose var module: String = ""
)
