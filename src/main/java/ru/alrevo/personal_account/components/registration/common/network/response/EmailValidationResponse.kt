/*
 * Holds the outcome of an email check: a validity flag, message text and an error string.
 */
package ru.alrevo.personal_account.components.registration.common.network.response

class EmailValidationResponse {
    var isValid: Boolean = false

    var text: String = ""

    var error: String = ""
}
