package ru.alrevo.personal_account.components.registration.widget.user_credential.birthdate

import android.app.DatePickerDialog
import android.content.DialogInterface

/**
 * Evens out the platform date picker dialogs of the birth date field.
 */
internal object DatePickerUtils {

    /**
     * Makes the dialog's negative button cancel the dialog (older platform dialogs only dismissed
     * it), so the dialog's cancel listener runs for the button as it does for the back key.
     */
    fun fixDatePickerDialog(dialog: DatePickerDialog?) {
        // A null dialog is ignored.
        dialog ?: return
        // The label is the platform's own cancel text, so it stays localised.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                dialog.context.getString(android.R.string.cancel)) { d, _ -> d.cancel() }
    }
}
