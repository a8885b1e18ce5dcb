package ru.alrevo.personal_account.components.authorization.second_step

import ru.alrevo.common.mvpir.IAuthView

/**
 * The second-step (confirmation code) screen of the login.
 */
interface SecondStepView : IAuthView {
    /**
     * Shows the resend countdown text ("" clears it).
     */
    fun setElapsedTime(time: String)
    fun clearCodeView()
    fun enableReceiveButton(enable: Boolean)
    /**
     * Takes a string resource id rather than text, so the caption follows the app locale.
     */
    fun setReceiveButtonText(stringId: Int)
    fun enableLoginButton(enable: Boolean)
}
