/*
 * Wraps a list of Card objects under the key data, together with a success flag.
 */
package ru.alrevo.payment.model.network.response.card

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardList {
    /**
     * Reading data before Gson has set it throws UninitializedPropertyAccessException.
     */
    @SerializedName("data")
    @Expose
    lateinit var data: List<Card>

    /**
     * With a no-arg constructor, Gson leaves this at false when the key is absent.
     */
    @SerializedName("success")
    @Expose
    var success: Boolean = false
}
