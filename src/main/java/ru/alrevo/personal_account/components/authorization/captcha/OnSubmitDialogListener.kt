/*
 * Receives the captcha dialog's outcome, either the entered code or a cancel.
 */
package ru.alrevo.personal_account.components.authorization.captcha

interface OnSubmitDialogListener {
    fun onPositive(value: String)
    fun onNegative()
}
