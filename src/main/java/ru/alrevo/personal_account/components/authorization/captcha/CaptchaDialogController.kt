/*
 * Shows a non-cancelable captcha dialog: it injects its presenter, inflates the captcha layout and
 * binds its views, then attaches to the presenter, which loads the image into the dialog's
 * ImageView and toggles the image and spinner through this view. The Cancel and Continue buttons
 * and the refresh link all call back into the presenter, and any submit listener held by the base
 * dialog is handed over so that the typed code or a decline reaches it.
 */
package ru.alrevo.personal_account.components.authorization.captcha

import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.show
import ru.alrevo.personal_account.common.mvpir.BaseDialogView

class CaptchaDialogController : BaseDialogView(), ICaptchaView {
    @Inject protected lateinit var presenter: ICaptchaPresenter
    private lateinit var imgCode: ImageView
    private lateinit var tetCode: EditText
    private lateinit var tvRefresh: TextView
    private lateinit var progress: ProgressBar

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun initPresenter() {
        // getCaptcha reaches imgCode through getCaptchaView, so the views must already be bound by
        // onBuildDialog when this runs.
        presenter.attachView(this, params)
        presenter.getCaptcha()
        submitDialogListener?.let { presenter.setOnSubmitCaptchaListener(it) }
    }

    override fun onBuildDialog(builder: AlertDialog.Builder): AlertDialog {
        val mainView = LayoutInflater.from(builder.context).inflate(R.layout.fg_auth_dlg_captcha, null) as ViewGroup
        builder.setView(mainView)
        // Back presses and outside taps cannot close the dialog, so it closes only through the two
        // buttons, and each of them notifies the listener through onPositive or onNegative.
        builder.setCancelable(false)
        builder.setTitle(getString(R.string.auth_module_captcha_limit_reached))
        builder.setNegativeButton(R.string.auth_module_cancel_btn_descr) { _, _ -> decline() }
        builder.setPositiveButton(R.string.auth_module_continue) { _, _ -> confirm() }
        val dialog = builder.create()
        bindViews(mainView)
        return dialog
    }

    private fun bindViews(mainView: ViewGroup) {
        imgCode = mainView.findViewById(R.id.imgCode)
        tetCode = mainView.findViewById(R.id.tetCode)
        tvRefresh = mainView.findViewById(R.id.tvRefreshCode)
        progress = mainView.findViewById(R.id.progress)
        tvRefresh.setOnClickListener { presenter.getCaptcha() }
    }

    override fun getCaptchaView() = imgCode

    override fun showCaptchaView(show: Boolean) {
        // Clearing the bitmap drops the previous captcha, so the old code is not shown again when
        // the view reappears after a reload.
        if (!show) imgCode.setImageBitmap(null)
        imgCode.show(show)
    }

    override fun showCaptchaProgress(show: Boolean) = progress.show(show)

    private fun confirm() =  presenter.submitCaptcha(tetCode.text.toString())

    private fun decline() = presenter.dismiss()
}
