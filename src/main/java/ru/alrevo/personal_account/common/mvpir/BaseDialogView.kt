/*
 * Base for account views shown as an AlertDialog rather than as a screen. show takes the context
 * from the activity interactor and calls the subclass hooks in order: initComponent,
 * onBuildDialog, showing the dialog, then initPresenter. Messages become activity toasts, errors
 * are only logged, and destroyView dismisses a dialog that is showing.
 */
package ru.alrevo.personal_account.common.mvpir

import android.content.Context
import android.support.v7.app.AlertDialog

import ru.alrevo.accountComponent.R
import ru.alrevo.common.ActivityInteractor
import ru.alrevo.common.IConductorController
import ru.alrevo.common.log.Log
import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.common.mvpir.ViewMessageType
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitDialogListener

abstract class BaseDialogView : IAuthView, IConductorController {

    /**
     * setActivityInteractor must be called before show, showKeyboard, getString or any message
     * call, or this lateinit access throws.
     */
    private lateinit var actInteractor: ActivityInteractor
    protected lateinit var dialog: AlertDialog

    protected var submitDialogListener: OnSubmitDialogListener? = null
    /**
     * setParameters replaces the whole map rather than merging into it.
     */
    protected var params: Map<String, Any> = HashMap()

    override fun setActivityInteractor(interactor: ActivityInteractor) {
        actInteractor = interactor
    }

    override fun setParameters(params: Map<String, Any>) {
        this.params = params
    }

    fun setOnSubmitDialogListener(onSubmitDialogListener: OnSubmitDialogListener) {
        submitDialogListener = onSubmitDialogListener
    }


    fun show() {
        // When get returns null, nothing is built and dialog stays uninitialized.
        val context: Context? = actInteractor.activityContext.get()
        context?.apply {
            initComponent()
            dialog = onBuildDialog(AlertDialog.Builder(this, R.style.SdkAlertDialog))
            dialog.show()
            // The presenter starts only after the dialog is shown, so the dialog already exists
            // when it attaches.
            initPresenter()
        }
    }

    override fun showKeyboard(show: Boolean) {
        actInteractor.showKeyboard(show)
    }

    override fun getString(resId: Int): String {
        return actInteractor.getStringRes(resId)
    }

    override fun onError(text: String, resId: Int, type: ViewMessageType) {
        // Empty text together with resId -1 means there is nothing to report.
        if (text.isEmpty() && resId == -1)
            return
        Log.d(this, "iView onError received", if (text.isEmpty()) getString(resId) else text)

    }

    override fun showMessage(text: String, resId: Int, type: ViewMessageType) {
        if (text.isEmpty() && resId == -1)
            return
        // Non-empty text takes precedence over resId; resId is used only when text is empty.
        if (text.isNotEmpty())
            actInteractor.showToastMessage(text)
        else
            actInteractor.showToastMessage(resId)
    }

    override fun onEmptyData() {}

    override fun showLoadingView(show: Boolean) {}

    /**
     * Does nothing if show never built the dialog, for example when the activity was already gone.
     */
    override fun destroyView() {
        if (this::dialog.isInitialized && dialog.isShowing)
            dialog.dismiss()
    }

    abstract fun initComponent()
    abstract fun initPresenter()
    abstract fun onBuildDialog(builder: AlertDialog.Builder): AlertDialog


}
