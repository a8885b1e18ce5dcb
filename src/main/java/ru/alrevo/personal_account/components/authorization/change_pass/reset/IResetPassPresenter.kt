package ru.alrevo.personal_account.components.authorization.change_pass.reset

import ru.alrevo.common.mvpir.LifeCyclePresenter

interface IResetPassPresenter : LifeCyclePresenter<ResetPassView> {
    /**
     * Called on every edit of the three fields, so the change button can follow the input.
     */
    fun onLoginTextChanged(text: String)
    fun onPasswordTextChanged(text: String)
    fun onConfPasswordTextChanged(text: String)
    /**
     * Goes on to the code screen with the login and the new password.
     */
    fun changePass()
}
