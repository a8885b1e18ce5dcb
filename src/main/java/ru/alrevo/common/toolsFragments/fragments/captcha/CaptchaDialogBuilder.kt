/*
 * Builds and shows an alert dialog that loads a captcha image from a URL and hands the typed
 * answer to a caller's callback. showCaptcha stores the URL, inflates the layout, binds its views
 * into weak references, wires the Ok and Cancel buttons, then starts the first image load before
 * showing the dialog. getCaptcha is the single loader, reused by the refresh text, and it switches
 * the progress bar and image through Glide listener callbacks. The URL field is shared state, so a
 * refresh reloads whatever URL the last showCaptcha call stored.
 */
package ru.alrevo.common.toolsFragments.fragments.captcha

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.lang.ref.WeakReference
import ru.alrevo.accountComponent.R
import ru.alrevo.common.glide.GlideApp
import ru.alrevo.common.glide.GlideRequest
import ru.alrevo.common.injection.views.show
import ru.alrevo.common.log.Log
import ru.alrevo.common.network.SdkOkClient
import ru.alrevo.personal_account.components.authorization.captcha.StringSignature

class CaptchaDialogBuilder(private val context: Context) {
    /**
     * Each reference is assigned in setLayout and bindViews; reading one before showCaptcha has
     * run throws, since they are lateinit.
     */
    private lateinit var container: WeakReference<ViewGroup>
    private lateinit var imgCode: WeakReference<ImageView>
    private lateinit var tetCode: WeakReference<EditText>
    private lateinit var tvRefresh: WeakReference<TextView>
    private lateinit var progress: WeakReference<ProgressBar>
    /**
     * Set from the value show() returns so the Cancel lambda can dismiss it; null until the first
     * showCaptcha finishes.
     */
    private var dialog: AlertDialog? = null
    /**
     * Last URL passed to showCaptcha; both the first load and every refresh read it.
     */
    private var captchaUrl: String = ""


    fun showCaptcha(captchaUrl: String, listener: (String) -> Unit) {
        this.captchaUrl = captchaUrl
        AlertDialog.Builder(context).apply {
            // setLayout must run before getCaptcha, because it assigns the lateinit view
            // references that getCaptcha reads.
            setLayout(this)
            positiveButton(this, clickListener = listener)
            negativeButton(this, clickListener = {
                dialog?.dismiss()
            })
            create()
            // The first load starts here, before show(), as the views already exist once the
            // layout is inflated.
            getCaptcha()

        }.show().apply { dialog = this }
    }

    /**
     * On Ok the callback receives the EditText contents, or an empty string if the view has been
     * collected or its text is null.
     */
    private fun positiveButton(
        builder: AlertDialog.Builder,
        name: String = "Ok",
        clickListener: (String) -> Unit = {}
    )
            = builder.setPositiveButton(name) { dialogInterface: DialogInterface?, i: Int ->
        clickListener.invoke(tetCode.get()?.text?.toString() ?: "")
    }


    /**
     * Passes the pressed button's which code to the callback; showCaptcha supplies a lambda that
     * ignores it and dismisses the dialog.
     */
    private fun negativeButton(
        builder: AlertDialog.Builder,
        name: String = "Cancel",
        clickListener: (Int) -> Unit = {}
    )
            = builder.setNegativeButton(name) { dialogInterface: DialogInterface?, which: Int ->
        clickListener.invoke(which)
    }


    private fun setLayout(builder: AlertDialog.Builder, layoutId: Int = R.layout.fg_auth_dlg_captcha) {
        // Inflated with no parent because the builder takes the view through setView.
        val view = LayoutInflater.from(builder.context).inflate(layoutId, null) as ViewGroup
        builder.setView(view)
        bindViews(view)
        // Assigned last; getCaptcha checks it to skip loading once the layout has been collected.
        container = WeakReference(view)

    }

    private fun bindViews(mainView: ViewGroup) {
        imgCode = mainView.let { WeakReference(it.findViewById(R.id.imgCode)) }
        tetCode = mainView.let { WeakReference(it.findViewById(R.id.tetCode)) }
        tvRefresh = mainView.let { WeakReference(it.findViewById(R.id.tvRefreshCode)) }
        progress = mainView.let { WeakReference(it.findViewById(R.id.progress)) }


        // Refresh reruns the same load with the stored URL.
        tvRefresh.get()?.setOnClickListener {
            getCaptcha()
        }
    }

    private fun showCaptchaView(show: Boolean){
        // Clears the old image when hiding, so a stale captcha is not left in the view during a
        // reload or after a failure.
        if (!show) {
            imgCode.get()?.setImageBitmap(null)
        }

        imgCode.get()?.show(show)
    }

    private fun showCaptchaProgress(show: Boolean) {
        progress.get()?.show(show)
    }

    private fun getCaptcha() {
        if (container.get() != null) {
            // Hides the image and shows progress until one of the listener callbacks reverses
            // both.
            showCaptchaView(false)
            showCaptchaProgress(true)

            // The request sends the User-Agent string taken from SdkOkClient.
            val url = GlideUrl(captchaUrl, LazyHeaders.Builder()
                    .addHeader("User-Agent", SdkOkClient.getUserAgent())
                    .build())

            // caching is disabled so that every request loads a fresh captcha image
            val req: GlideRequest<Drawable> = GlideApp.with(context)
                    .load(url)
                    .apply(RequestOptions.skipMemoryCacheOf(true).diskCacheStrategy(DiskCacheStrategy.NONE).signature(StringSignature()).dontTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(object : RequestListener<Drawable> {

                        // Returning true marks the failure as handled, so Glide does not pass it
                        // on to the target; the image stays hidden and the error is only logged.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            showCaptchaProgress(false)
                            showCaptchaView(false)
                            Log.d(this, e?.localizedMessage.toString())
                            return true
                        }


                        // Returning false lets Glide set the drawable on the ImageView with the
                        // cross-fade, after the image has been made visible.
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            showCaptchaProgress(false)
                            showCaptchaView(true)
                            return false
                        }
                    })
            // Starts the load into the captcha ImageView; the listener above decides what is shown
            // when it finishes.
            req.into(imgCode.get()!!)
        }
    }
}
