/*
 * Each tap builds a fresh date picker from the widget, applies the DatePickerUtils fix to it, and
 * attaches a listener that clears the field on cancel before showing it.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.birthdate

import android.view.View

internal class BirthDateClickListener(val widget: BirthDateWidget) : View.OnClickListener {

    override fun onClick(v: View?) {
        widget.run {
            datePickerDialog = initDatePicker()
            utils.fixDatePickerDialog(datePickerDialog)

            datePickerDialog!!.setOnCancelListener(ClearBirthDateOnCancelListener(this@BirthDateClickListener))
            datePickerDialog!!.show()
        }
    }
}
