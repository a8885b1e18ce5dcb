package ru.alrevo.common.toolsFragments.network.model.confirmCode.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of the confirmation code requests, e.g. {"success":true,"timer":{"remainingTime":60}} or
 * {"success":false,"error":{"code":"SHOW_CAPTCHA"},"text":"..."}; text may carry "{{timeout}}".
 */
data class CodeResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("timer") val timer: Timer? = null,
    @SerializedName("params") val params: Params? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("errorCode") val errorCode: String? = null,
    @SerializedName("error") val error: Error? = null
) {
    /**
     * Seconds until a new code may be asked for.
     */
    data class Timer(@SerializedName("remainingTime") val remainingTime: Int? = null)

    data class Params(@SerializedName("leftSeconds") val leftSeconds: Long? = null)

    data class Error(@SerializedName("code") val code: String? = null)
}
