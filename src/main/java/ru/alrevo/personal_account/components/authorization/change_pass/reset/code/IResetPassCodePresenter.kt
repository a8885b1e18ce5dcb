package ru.alrevo.personal_account.components.authorization.change_pass.reset.code

import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitDialogListener
import ru.alrevo.personal_account.components.authorization.common.AuthCodeThrough

/**
 * Reset-pass step that's asking for a verification code to be returned to user phone
 */
interface IResetPassCodePresenter : LifeCyclePresenter<ResetPassCodeView>, OnSubmitDialogListener {

    fun onCodeTextChanged(code: String)

    /**
     * Null captcha asks for a code without one; a solved captcha is passed when retrying the
     * request.
     */
    fun receiveCode(captcha: String? = null)

    fun changePass()

    /**
     * Picks SMS or call delivery for the next code request.
     */
    fun setCodeSendType(authCodeType: AuthCodeThrough)

    fun handleBackFromController()
}
