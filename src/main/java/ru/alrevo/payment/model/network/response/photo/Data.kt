/*
 * Holds the list of document ids read by Gson from an upload reply.
 */
package ru.alrevo.payment.model.network.response.photo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Data(
        @SerializedName("documentId")
        @Expose
        var documentId: List<Int>
)
