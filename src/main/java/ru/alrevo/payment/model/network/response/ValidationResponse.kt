package ru.alrevo.payment.model.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.alrevo.payment.model.network.ValidationErrorData

/**
 * Answer of deposit/validate. Only success is read; field errors come through the error handler.
 */
data class ValidationResponse(
    @Expose
    @SerializedName("success") var success: Boolean,
    @Expose
    @SerializedName("code") var code: Int,
    @Expose
    @SerializedName("error") var error: ValidationErrorData?
)
