/*
 * Accepts a string only when Android's standard email address pattern matches the whole of it, not
 * just a part.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.email

import android.util.Patterns

import ru.alrevo.personal_account.components.registration.common.validator.Validator

class EmailValidator: Validator<String>{
    override fun validate(dataValue: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(dataValue).matches()
}
