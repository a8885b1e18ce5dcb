/*
 * Holds a profile error reply's code and text; both default to empty strings.
 */
package ru.alrevo.payment.model.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProfileError(
    @SerializedName("error") @Expose var error: String = "",
    @SerializedName("text") @Expose var text: String = "",
)
