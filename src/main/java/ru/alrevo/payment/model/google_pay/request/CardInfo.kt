/*
 * Gson-mapped card description for the Google Pay request data, with each field bound to its JSON
 * key.
 */
package ru.alrevo.payment.model.google_pay.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string, so an instance can be built with no arguments; Expose
 * keeps all five when Gson excludes unannotated fields.
 */
data class CardInfo(
        @Expose
        @SerializedName("cardNetwork") var cardNetwork: String = "",
        @Expose
        @SerializedName("cardDetails") var cardDetails: String = "",
        @Expose
        @SerializedName("cardImageUri") var cardImageUri: String = "",
        @Expose
        @SerializedName("cardDescription") var cardDescription: String = "",
        @Expose
        @SerializedName("cardClass") var cardClass: String = ""
)
