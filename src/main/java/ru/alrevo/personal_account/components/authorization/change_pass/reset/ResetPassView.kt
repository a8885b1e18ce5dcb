package ru.alrevo.personal_account.components.authorization.change_pass.reset

import ru.alrevo.common.mvpir.IAuthView

/**
 * The screen where the login and a new password are typed to reset a forgotten password.
 */
interface ResetPassView : IAuthView {
    fun setLoginText(text: String)
    fun setPasswordText(text: String)
    fun setConfPasswordText(text: String)
    fun enableChangeButton(enable: Boolean)
    /**
     * Separate flags let the password and its confirmation be marked independently.
     */
    fun enablePasswordError(enable: Boolean)
    fun enableConfPasswordError(enable: Boolean)
}
