package ru.alrevo.personal_account.components.authorization.login_pass

import ru.alrevo.common.mvpir.IAuthView

/**
 * The login/password screen as its presenter drives it.
 */
interface ILoginPassView : IAuthView {
    /**
     * The presenter decides when logging in is allowed; the view only shows it.
     */
    fun enableLoginButton(enable: Boolean)
    fun setLoginText(text: String)
    fun setPasswordText(text: String)
}
