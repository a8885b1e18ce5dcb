package ru.alrevo.personal_account.components.registration.reg_code

import ru.alrevo.accountComponent.R

/**
 * How the registration code is delivered; the lowercased name ("sms", "email") is sent to the
 * server and [id] is the radio button that selects it.
 */
enum class RegCodeThrough(val id: Int) {
    SMS(R.id.rbSms),
    EMAIL(R.id.rbEmail)
}
