/*
 * A form field with a key that can be marked invalid and can re-run its own check on demand.
 */
package ru.alrevo.personal_account.components.registration.common.validable_fields

import ru.alrevo.personal_account.components.registration.widget.Validable

interface ValidableField : Validable {
    val key: String
    fun markInvalid(invalid: Boolean)
    fun validateAndRemark(): Boolean
}
