/*
 * Screen callbacks the presenter drives: countdown in milliseconds, captcha page URL, error text
 * and progress toggling.
 */
package ru.alrevo.common.toolsFragments.fragments.confirmationCode

import ru.alrevo.common.mvpir.IView

interface IConfirmationCodeView : IView {
    fun showTimer(time: Long)
    fun setResultListener(callback: (Boolean) -> Unit)
    fun showCaptcha(url: String)
    fun showErrorMsg(errMsg: String)
    fun showProgress(isShowed: Boolean)
}
