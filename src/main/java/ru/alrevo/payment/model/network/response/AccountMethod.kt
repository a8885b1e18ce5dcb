package ru.alrevo.payment.model.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "data" object of an account: the id of the payment method the account belongs to.
 */
data class AccountMethod(
    @Expose
    @SerializedName("methodId") var methodId: Int = 0
)
