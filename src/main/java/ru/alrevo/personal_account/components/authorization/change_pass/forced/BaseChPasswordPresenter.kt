package ru.alrevo.personal_account.components.authorization.change_pass.forced

import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.common.mvpir.LifeCyclePresenter

/**
 * A presenter of the forced password change flow: both its screens end with changePass.
 */
interface BaseChPasswordPresenter<V : IAuthView> : LifeCyclePresenter<V> {
    /**
     * Shared by the change screen and the code screen, so either of them can finish the flow.
     */
    fun changePass()
}
