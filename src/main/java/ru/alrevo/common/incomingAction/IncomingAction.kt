package ru.alrevo.common.incomingAction

import com.google.gson.annotations.SerializedName
import ru.alrevo.common.incomingAction.base.IIncomingAction

/**
 * An action sent to the SDK from outside (push payload, deep link), decoded from JSON such as
 * {"action":"setupProxySettings","type":"","payload":{"ProxyHost":"10.0.0.1","ProxyPort":1080}}.
 */
data class IncomingAction(
    @SerializedName("action") val action: String,
    @SerializedName("type") val type: String,
    @SerializedName("payload") val payload: Map<String, Any>?
) : IIncomingAction
