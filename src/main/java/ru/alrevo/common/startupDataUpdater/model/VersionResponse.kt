/*
 * Gson model of the version check answer. Every field defaults to null, so a missing result, an
 * absent field or a code that matches no VersionCode constant stays null and does not fail the
 * parse.
 */
package ru.alrevo.common.startupDataUpdater.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of GET {locale}/mobile/version, e.g.
 * {"result":{"code":"VERSION_UPDATE","title":"...","description":"...","buttonTitle":"Update","url":"https://..."}}.
 */
data class VersionResponse(
    @SerializedName("result") val result: Result? = null
) {
    /**
     * code is matched to a VersionCode constant by its exact name.
     */
    data class Result(
        @SerializedName("code") val code: VersionCode? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("buttonTitle") val buttonTitle: String? = null,
        @SerializedName("url") val url: String? = null
    )
}
