/*
 * Loads a captcha image from a URL into the view's ImageView with Glide and passes the user's
 * answer on to a submit listener. The URL comes from the "captcha_url" attach parameter or from
 * setCaptchaUrl. Each getCaptcha call hides the old image, shows progress, and downloads again
 * with no memory or disk caching and with the SDK User-Agent header. Glide's callbacks then hide
 * progress and either reveal the image or report the error. submitCaptcha and dismiss do nothing
 * until setOnSubmitCaptchaListener has been called.
 */
package ru.alrevo.personal_account.components.authorization.captcha

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import ru.alrevo.common.glide.GlideApp
import ru.alrevo.common.log.Log
import ru.alrevo.common.network.SdkOkClient
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.stringOf
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.authorization.login_pass.LoginPassInteractor

class CaptchaPresenter(
        router: IPersonalAccountRouter,
        preferenceRepository: PreferenceRepository,
        val interactor: LoginPassInteractor
): BaseAccountPresenter<ICaptchaView>(router, preferenceRepository), ICaptchaPresenter {

    private var captchaUrl: String? = null
    private var submitDialogListener: OnSubmitDialogListener? = null
    override fun didAttachView() {
        super.didAttachView()
        // Reset on each attach, so a URL given earlier through setCaptchaUrl is replaced, or
        // cleared when the params lack the key.
        captchaUrl = if (params.containsKey("captcha_url")) params["captcha_url"].stringOf() else null
    }

    override fun setCaptchaUrl(url: String) {
        captchaUrl = url
    }

    override fun getCaptcha() {
        if (captchaUrl == null) {
            Log.e(this, "Can't send request for getting captcha, because captcha Url is NULL")
            return
        }

        // With no view attached, nothing is loaded and the progress state is left unchanged.
        view?.getCaptchaView()?.let{
            view?.showCaptchaView(false)
            view?.showCaptchaProgress(true)
            val url = GlideUrl(captchaUrl, LazyHeaders.Builder().addHeader("User-Agent", SdkOkClient.getUserAgent()).build())

            // Both caches are skipped so that every refresh fetches a new image from the server
            // instead of reusing the same captcha.
            val options = RequestOptions.skipMemoryCacheOf(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(StringSignature() as Key)
                    .dontTransform()

            GlideApp.with(it.context)
                    .load(url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            view?.showCaptchaProgress(false)
                            view?.showCaptchaView(false)
                            e?.let{ error -> view?.onError(error.localizedMessage) }
                            // Returning true tells Glide the failure is handled, so no error
                            // drawable is put into the ImageView; a null exception hides the image
                            // without any error message.
                            return true
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            view?.showCaptchaProgress(false)
                            view?.showCaptchaView(true)
                            // Returning false lets Glide set the drawable into the ImageView with
                            // the cross-fade.
                            return false
                        }})
                    .into(it)
        }
    }

    override fun setOnSubmitCaptchaListener(onSubmitDialogListener: OnSubmitDialogListener) {
        submitDialogListener = onSubmitDialogListener
    }

    override fun submitCaptcha(captchaCode: String) {
        submitDialogListener?.onPositive(captchaCode)
    }

    override fun dismiss() {
        submitDialogListener?.onNegative()
    }
}
