/*
 * Accepts any string with at least one character, including a string of spaces.
 */
package ru.alrevo.personal_account.components.registration.common.validator

class EmptyStringValidator : Validator<String> {
    override fun validate(dataValue: String): Boolean = dataValue.isNotEmpty()
}
