/*
 * Last registration screen. It has no presenter and injects nothing. It shows a blank layout and,
 * once its view is created, releases the auth component and reports an OK, authorized result to
 * the activity.
 */
package ru.alrevo.personal_account.components.registration.end_reg

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView
import ru.alrevo.personal_account.common.state_observer.AuthState

class RegEndController() : BaseAccountConductorView() {

    override fun initPresenter(): LifeCyclePresenter<*>? = null

    override fun initComponent() {
    }

    override fun getLayoutId(): Int = R.layout.fg_blank

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = super.onCreateView(inflater, container)
        // This runs on every view creation, so a recreated view repeats both the release and the
        // result.
        ComponentHolder.releaseAuthComponent()
        actInteractor.setActivityResult(Activity.RESULT_OK, AuthState.AUTHORIZED)

        return view
    }
}
