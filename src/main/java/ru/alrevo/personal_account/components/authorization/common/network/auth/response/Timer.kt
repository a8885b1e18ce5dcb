/*
 * Holds remaining and block times plus a text that can still be changed after construction.
 */
package ru.alrevo.personal_account.components.authorization.common.network.auth.response

data class Timer(
    val remainingTime: Int,
    val blockTime: Int,
    var text: String
) {
    companion object {
        val KEY = Timer.toString()
    }
}
