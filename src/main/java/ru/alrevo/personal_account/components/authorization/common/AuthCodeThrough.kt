package ru.alrevo.personal_account.components.authorization.common

import ru.alrevo.accountComponent.R

/**
 * How a confirmation code is delivered; the lowercased name ("sms", "call") is the value sent to the
 * server and [id] is the radio button that selects it.
 */
enum class AuthCodeThrough(val id: Int) {
    /**
     * Renaming a constant changes the value sent to the server.
     */
    SMS(R.id.rbSms),
    CALL(R.id.rbCall)
}
