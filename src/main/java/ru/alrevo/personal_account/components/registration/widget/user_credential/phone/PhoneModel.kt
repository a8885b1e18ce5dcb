/*
 * Holds a single phone string and counts as empty when that string is empty.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.phone

import ru.alrevo.common.Model

internal data class PhoneModel(val phone: String = "") : Model {
    override fun isEmpty() = phone.isEmpty()
}
