/*
 * Declares the user actions the login/password screen forwards to its presenter; the presenter
 * also receives dialog-submit callbacks through OnSubmitDialogListener.
 */
package ru.alrevo.personal_account.components.authorization.login_pass

import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitDialogListener

interface ILoginPassPresenter: LifeCyclePresenter<ILoginPassView>, OnSubmitDialogListener {
    fun login()
    fun onLoginTextChanged(text: String)
    fun onPasswordTextChanged(text: String)
    fun forgotPassword()
    fun registration()
}
