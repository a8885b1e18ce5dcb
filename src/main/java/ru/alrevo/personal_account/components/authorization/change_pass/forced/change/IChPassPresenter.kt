/*
 * Presenter of the screen where the new password is typed twice; it receives each edit of both
 * fields.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.forced.change

import ru.alrevo.personal_account.components.authorization.change_pass.forced.BaseChPasswordPresenter

interface IChPassPresenter : BaseChPasswordPresenter<ChPassView> {
    fun onPasswordTextChanged(text: String)
    fun onConfPasswordTextChanged(text: String)
}
