package ru.alrevo.personal_account.components.registration.reg_code

import ru.alrevo.common.mvpir.LifeCyclePresenter

interface IRegistrationCodePresenter : LifeCyclePresenter<RegistrationCodeView> {
    /**
     * Switching between SMS and email changes where the next requested code is sent.
     */
    fun onSendCodeTypeChanged(sendThrough: RegCodeThrough)
    /**
     * Requests the code; captcha is the answer of a captcha dialog when the server asked for one.
     */
    fun receiveCode(captcha: String? = null)
    fun onCodeTextChanged(code: String)
    fun onNewsLetterAllowStateChanged(allowed: Boolean)
    fun register()
}
