package ru.alrevo.personal_account.components.registration.flon_dialog

import ru.alrevo.common.mvpir.IAuthView

/**
 * The dialog where the user spells the first and last name in Latin letters.
 */
interface OriginalNameDialogView : IAuthView {
    fun enableContinueButton(enable: Boolean)
    /**
     * Starts passing the field's text changes to the presenter.
     */
    fun attachTextWatcher(field: OriginalField)
    /**
     * Stops reporting the field's changes; it is the counterpart of attachTextWatcher for the same
     * field.
     */
    fun detachTextWatcher(field: OriginalField)
    /**
     * Lets only Latin letters and the allowed separators be typed.
     */
    fun attachInputFilters()
    fun updateField(field: OriginalField, value: String)
}
