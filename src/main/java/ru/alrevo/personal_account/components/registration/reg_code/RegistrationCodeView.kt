package ru.alrevo.personal_account.components.registration.reg_code

import ru.alrevo.common.mvpir.IAuthView

/**
 * The last registration screen: the code is requested, typed and the client registered.
 */
interface RegistrationCodeView : IAuthView {
    /**
     * Text (HTML) saying where the code goes.
     */
    fun setTextSendCodeThrough(text: String)
    /**
     * Text (HTML) of the agreement the client accepts by registering.
     */
    fun setTextOfReceivingMethod(text: String)
    fun receiveButtonSetText(stringId: Int)
    fun receiveButtonEnable(enable: Boolean)
    fun timerViewShow(show: Boolean)
    fun timerViewSetText(time: String)
    fun codeViewRequestFocus()
    fun codeViewClear()
    fun enableStartWorkButton(enable: Boolean)
    /**
     * Selects the radio button whose id the delivery type carries.
     */
    fun setChecked(type: RegCodeThrough)
    /**
     * Returns the color as a hex string, so it can be put into the HTML texts.
     */
    fun getHexColor(colorId: Int): String
    /**
     * Tells the user an account with these data exists; confirm goes on to the login.
     */
    fun showAlreadyClientDialog(message: String, confirm: () -> Unit, decline: () -> Unit)
}
