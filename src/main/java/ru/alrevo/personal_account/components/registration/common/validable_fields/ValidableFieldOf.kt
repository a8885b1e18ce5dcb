/*
 * Base class for validable fields. validateAndRemark runs the subclass check, records that a check
 * has happened, and passes the result to markInvalid. Subclasses extend markInvalid to reflect the
 * result in their views.
 */
package ru.alrevo.personal_account.components.registration.common.validable_fields

import ru.alrevo.common.log.Log
import ru.alrevo.personal_account.components.registration.common.validator.Validator

abstract class ValidableFieldOf<V>(
    private val fieldKey: String,
    protected val validator: Validator<V>
) : ValidableField {

    override val key: String get() = fieldKey

    protected open var itHasBeenValidated = false

    protected open var isFieldValid = true

    protected abstract fun validate(): Boolean

    override fun validateAndRemark(): Boolean {
        Log.d(this, "validateAndRemark")
        itHasBeenValidated = true
        val valid = validate()
        markInvalid(!valid)
        return valid
    }

    override fun markInvalid(invalid: Boolean) {
        Log.d(this, "markInvalid")
        isFieldValid = !invalid
    }

    /**
     * This returns false until validateAndRemark has run, even though isFieldValid starts true, so
     * an untouched field never counts as valid.
     */
    override fun isValid(): Boolean = isFieldValid && itHasBeenValidated

}
