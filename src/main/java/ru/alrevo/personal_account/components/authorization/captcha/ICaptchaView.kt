/*
 * View side of the captcha flow: it exposes the target ImageView and toggles the image and its
 * loading spinner.
 */
package ru.alrevo.personal_account.components.authorization.captcha

import android.widget.ImageView

import ru.alrevo.common.mvpir.IAuthView

interface ICaptchaView : IAuthView {
    fun getCaptchaView(): ImageView
    fun showCaptchaProgress(show: Boolean)
    fun showCaptchaView(show: Boolean)
}
