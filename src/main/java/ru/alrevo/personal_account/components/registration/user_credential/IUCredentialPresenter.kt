/*
 * Declares the credential-step presenter, which is also Markable and a submit-dialog listener; the
 * view drives it through attachView, addWidget, init and its two button actions.
 */
package ru.alrevo.personal_account.components.registration.user_credential

import android.view.ViewGroup
import ru.alrevo.common.ActivityInteractor
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitDialogListener
import ru.alrevo.personal_account.components.registration.widget.Markable

interface IUCredentialPresenter : LifeCyclePresenter<IUCredentialView>, Markable, OnSubmitDialogListener {

    /**
     * Receives the container that the presenter fills with its widgets.
     */
    fun addWidget(widgetContainer: ViewGroup, activityInteractor: ActivityInteractor)
    fun routeToLogin()
    fun onContinueSubmit()
    fun validateWidgets(): Boolean
    fun init()

}
