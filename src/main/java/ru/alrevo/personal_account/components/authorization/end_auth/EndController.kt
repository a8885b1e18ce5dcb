/*
 * Ends the authorization flow as soon as its blank view is created. It takes the AuthState from
 * the shared params and saves the listed keys to preferences. It then clears params, publishes the
 * state on the account manager's subject and releases the auth component. Finally it returns the
 * state as an OK activity result.
 */
package ru.alrevo.personal_account.components.authorization.end_auth

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView
import ru.alrevo.personal_account.common.state_observer.AuthState

class EndController : BaseAccountConductorView() {
    @Inject
    protected lateinit var personalAccountManager: AccountManager

    @Inject
    protected lateinit var prefRepo: PreferenceRepository

    /**
     * The getter builds a new array on every access, and only params entries with these keys are
     * saved.
     */
    private val keysForSave
        get() = arrayOf(
            "has_pincode",
            "pin_code_finger",
            "account",
            "clien_has_been_authorized"
        )

    override fun getLayoutId() = R.layout.fg_blank
    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun initPresenter(): LifeCyclePresenter<*>?  = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = super.onCreateView(inflater, container)

        // A missing auth_state means UNAUTHORIZED, while a present value that is not an AuthState
        // throws ClassCastException.
        val authState = if(params.containsKey("auth_state")) {
             params["auth_state"] as AuthState
        } else {
            AuthState.UNAUTHORIZED
        }

        if(authState == AuthState.AUTHORIZED){
            // Set before the filter runs, so the flag is saved along with the other listed keys.
            params["clien_has_been_authorized"] = true
        }

        params.filter { (key, _) -> keysForSave.contains(key) }
            .forEach { (key, value) -> prefRepo.save(key, value) }

        // Cleared only after saving, so params are already empty when the subject's observers
        // react.
        params.clear()
        personalAccountManager.authSubject.onNext(authState)

        ComponentHolder.releaseAuthComponent()

        actInteractor.setActivityResult(Activity.RESULT_OK, authState)

        return rootView
    }
}
