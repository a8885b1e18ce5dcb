package ru.alrevo.personal_account.components.authorization.change_pass.forced.change

import ru.alrevo.common.mvpir.IAuthView

/**
 * The screen where the new password is typed twice.
 */
interface ChPassView : IAuthView {
    fun enableChangeButton(enable: Boolean)
    fun setPasswordText(text: String)
    fun setConfPasswordText(text: String)
    /**
     * The two error flags are separate, so a mismatch can mark only the confirmation field.
     */
    fun enablePasswordError(enable: Boolean)
    fun enableConfPasswordError(enable: Boolean)
}
