/*
 * Holds the birth date as the displayed text; an empty string means no date has been chosen.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.birthdate

import ru.alrevo.common.Model

/**
 * User birth date data model.
 */
data class BirthDateModel(val date: String = "") : Model {

    override fun isEmpty(): Boolean {
        return date.isEmpty()
    }
}
