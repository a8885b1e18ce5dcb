/*
 * Payload of an order response, pairing untyped warnings with the server fields.
 */
package ru.alrevo.payment.model.network.response.order

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrderData(
    @Expose
    @SerializedName("warnings")
    var warnings: List<Any>,
    @Expose
    @SerializedName("serverFields")
    var serverFields: ServerFields
)
