package ru.alrevo.personal_account.components.authorization.second_step

import ru.alrevo.common.mvpir.LifeCyclePresenter

/**
 * Presenter of the second login step, driving SecondStepView through its life cycle.
 */
interface ISecondStepPresenter : LifeCyclePresenter<SecondStepView> {
    /**
     * Asks the server to send the confirmation code (once per countdown).
     */
    fun getCode()

    /**
     * Sends the typed code to complete the login.
     */
    fun sendCode()

    fun onCodeTextChanged(code: String)
}
