package ru.alrevo.payment.activity.dialog

/**
 * Implemented by the activity hosting a dialog fragment, to close itself with the dialog.
 */
interface FragmentDismissListener {
    fun fragmentDismiss()
}
