/*
 * Carries one page of history entries together with paging counts, read by Gson from the named
 * JSON keys.
 */
package ru.alrevo.payment.model.network.response.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Counts are kept as received, and nothing checks them against items.
 */
data class HistoryList(
    @SerializedName("items")
    @Expose
    var items: List<HistoryItem>,
    @SerializedName("totalCount")
    @Expose
    var totalCount: Int,
    @SerializedName("perPage")
    @Expose
    var perPage: Int,
    @SerializedName("pages")
    @Expose
    var pages: Int,
    @SerializedName("page")
    @Expose
    var page: Int
)
