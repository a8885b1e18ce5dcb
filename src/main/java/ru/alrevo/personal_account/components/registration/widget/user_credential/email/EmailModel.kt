/*
 * Holds the entered email as an immutable value; empty exactly when its string is empty.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.email

import ru.alrevo.common.Model

data class EmailModel(
        val email: String = ""
): Model {
    override fun isEmpty(): Boolean = email.isEmpty()
}
