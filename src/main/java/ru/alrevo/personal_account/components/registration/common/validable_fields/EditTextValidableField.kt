/*
 * Ties a validable string field to an EditText. The validator checks the widget's current text,
 * and marking the field invalid updates both the inherited flag and the widget's own invalid look.
 */
package ru.alrevo.personal_account.components.registration.common.validable_fields

import android.widget.EditText

import ru.alrevo.common.injection.views.markInvalid
import ru.alrevo.personal_account.components.registration.common.validator.Validator

open class EditTextValidableField(
    private val view: EditText,
    key: String,
    validator: Validator<String>
) : ValidableFieldOf<String>(key, validator) {

    override fun validate(): Boolean = validator.validate(view.text.toString())

    override fun markInvalid(invalid: Boolean) {
        super.markInvalid(invalid)
        view.markInvalid(invalid)
    }
}
