package ru.alrevo.payment.model.network.response.card

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer of card/remove; only success is sent back.
 */
data class CardDeleteResponse(
    @SerializedName("success")
    @Expose
    var success: Boolean
)
