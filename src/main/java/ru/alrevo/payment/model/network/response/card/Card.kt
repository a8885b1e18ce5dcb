/*
 * Describes one card from a JSON response, with each property bound through @SerializedName to the
 * key of the same name.
 */
package ru.alrevo.payment.model.network.response.card

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * cardMask and isExpired are read as delivered in the response and are not computed here.
 */
data class Card (
    @SerializedName("cardId")
    @Expose
    var cardId: String,

    @SerializedName("cardMask")
    @Expose
    var cardMask: String,

    @SerializedName("cardHolder")
    @Expose
    var cardHolder: String,

    @SerializedName("isExpired")
    @Expose
    var isExpired: Boolean
    )
