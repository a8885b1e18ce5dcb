/*
 * Presenter for the name dialog; it receives the new text of each edited field.
 */
package ru.alrevo.personal_account.components.registration.flon_dialog

import ru.alrevo.common.mvpir.LifeCyclePresenter

interface FlOndDialogPresenter : LifeCyclePresenter<OriginalNameDialogView> {
    fun onFieldChanged(field: OriginalField, text: String)
}
