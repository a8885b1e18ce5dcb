/*
 * Gson model holding two domain strings, "my" and "www", both empty by default.
 */
package ru.alrevo.common.network.webview.model.response

import com.google.gson.annotations.SerializedName

data class PriorityDomain(
        @SerializedName("my")
        var my: String = "",
        @SerializedName("www")
        var www: String = "")
