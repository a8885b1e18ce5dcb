/*
 * Holds a client's id, display and original names, email and mobile phone, each defaulting to an
 * empty string.
 */
package ru.alrevo.personal_account.components.authorization.common.network.auth.response

data class ClientData(
    val clientId: String = "",
    val clientName: String = "",
    val clientNameOriginal: String = "",
    val email: String = "",
    val mobilePhone: String = ""
) {
    companion object {
        val KEY = ClientData.toString()
    }
}
