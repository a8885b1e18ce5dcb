/*
 * Holds the text lines found under the JSON key check_transfer.
 */
package ru.alrevo.payment.model.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Messages(
    @SerializedName("check_transfer") @Expose var fieldsDesc: List<String>
)
