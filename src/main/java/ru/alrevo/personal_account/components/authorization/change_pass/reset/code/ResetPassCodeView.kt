/*
 * View side of the reset-password code screen: its presenter drives the receive button, the timer
 * text, the code field and the change button.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.reset.code

import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.personal_account.components.authorization.common.AuthCodeThrough

/**
 * The screen where the reset-password code is requested and typed.
 */
interface ResetPassCodeView : IAuthView {
    fun receiveButtonSetText(stringId: Int)
    fun receiveButtonEnable(enable: Boolean)
    fun enableChangePasswordButton(enable: Boolean)
    fun timerViewShow(show: Boolean)
    fun timerViewSetText(time: String)
    fun codeViewClear()
    /**
     * Checks the radio button whose id the given delivery type carries.
     */
    fun setChecked(type: AuthCodeThrough)
}
