/*
 * Contract the captcha dialog uses to load or refresh the image and to pass on the user's answer
 * or cancel.
 */
package ru.alrevo.personal_account.components.authorization.captcha

import ru.alrevo.common.mvpir.LifeCyclePresenter

interface ICaptchaPresenter : LifeCyclePresenter<ICaptchaView> {
    fun setCaptchaUrl(url: String)
    fun getCaptcha()
    fun setOnSubmitCaptchaListener(onSubmitDialogListener: OnSubmitDialogListener)
    fun submitCaptcha(captchaCode: String)
    fun dismiss()
}
