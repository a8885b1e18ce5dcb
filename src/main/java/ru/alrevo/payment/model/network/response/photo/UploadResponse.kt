/*
 * Gson fills this with the upload reply's success flag and its data object of document ids.
 */
package ru.alrevo.payment.model.network.response.photo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UploadResponse(
        @SerializedName("success")
        @Expose
        var success: Boolean,
        @SerializedName("data")
        @Expose
        var data: Data
)
