/*
 * Carries a single string read from the password key of a JSON response.
 */
package ru.alrevo.payment.model.network.response.card

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CardSettings (
    @SerializedName("password")
    @Expose
    var password: String
)
