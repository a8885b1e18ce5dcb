/*
 * Cancelling the birth-date picker, which is not the same as setting a date, clears the birth-date
 * field. It reaches the widget through the click listener that opened the dialog.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.birthdate

import android.content.DialogInterface
import android.support.v7.widget.AppCompatEditText

import ru.alrevo.accountComponent.R

internal class ClearBirthDateOnCancelListener(private val outer: BirthDateClickListener) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        outer.widget.containerView.findViewById<AppCompatEditText>(R.id.etBirthDate).setText("")
    }
}
