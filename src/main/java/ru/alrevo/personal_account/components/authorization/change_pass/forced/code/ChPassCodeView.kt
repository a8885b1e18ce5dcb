package ru.alrevo.personal_account.components.authorization.change_pass.forced.code

import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.personal_account.components.authorization.common.AuthCodeThrough

/**
 * The screen where the confirmation code of the forced password change is requested and typed.
 */
interface ChPassCodeView : IAuthView {
    /**
     * stringId is a string resource id, not the text itself.
     */
    fun receiveButtonSetText(stringId: Int)
    fun receiveButtonEnable(enable: Boolean)
    fun enableChangePasswordButton(enable: Boolean)
    /**
     * Takes ready-made text; the view does not format the remaining time.
     */
    fun timerViewSetText(time: String)
    fun timerViewShow(show: Boolean)
    fun codeViewClear()
    /**
     * Checks the radio button of the delivery type.
     */
    fun setChecked(type: AuthCodeThrough)
}
