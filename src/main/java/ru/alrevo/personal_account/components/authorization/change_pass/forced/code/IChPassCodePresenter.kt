/*
 * Actions the code screen sends to its presenter, on top of the base password-change contract. As
 * an OnSubmitDialogListener it also receives the captcha dialog's result.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.forced.code

import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitDialogListener
import ru.alrevo.personal_account.components.authorization.change_pass.forced.BaseChPasswordPresenter
import ru.alrevo.personal_account.components.authorization.common.AuthCodeThrough

interface IChPassCodePresenter : BaseChPasswordPresenter<ChPassCodeView>, OnSubmitDialogListener {
        fun setCodeSendType(authCodeType: AuthCodeThrough)
        fun receiveCode(captcha: String? = null)
        fun onCodeTextChanged(code: String)
}
