/*
 * Runs the forced password change. Subclasses fill the pass, passConf, code and codeRequired
 * fields from user input. changePass then does one of two things: it hands the password on to the
 * code-entry screen, or it submits it through ChPassInteractor. On success, the stored pin-code
 * entries are cleared and the user goes to the pin-code screen marked as authorized. On failure,
 * the response text is shown and the prediction's route is followed, or a subclass hook handles it
 * instead.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.forced

import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.rxWrap
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.common.state_observer.AuthState
import ru.alrevo.personal_account.components.authorization.common.network.response.AuthResponse

abstract class BaseChPassPresenter<V : IAuthView>(router: IPersonalAccountRouter,
                                                  preferenceRepository: PreferenceRepository,
                                                  val interactor: ChPassInteractor) : BaseAccountPresenter<V>(router, preferenceRepository), BaseChPasswordPresenter<V> {

    /**
     * Subclasses keep these in step with the input fields; code stays null unless a subclass sets
     * it and is passed on as it is.
     */
    protected open var pass: String = ""
    protected open var passConf: String = ""
    protected open var code: String? = null
    protected open var codeRequired: Boolean = false

    override fun changePass() {
        if (codeRequired) {
            // The change is confirmed with a code on the next screen, so the new password is passed along
            params["password"] = pass
            routeTo(EnterPoint.AUTH_CHANGE_PASSWORD_CODE)
            return
        }
        view?.showLoadingView(true)
        disposable = (
            rxWrap(interactor.changePassword(pass, passConf, code))
                .subscribe({ prediction ->
                    view?.showLoadingView(false)
                    // A request that reaches the server but fails comes back as a prediction with
                    // success false, not as a stream error.
                    val response = prediction.response
                    if (response.success) {
                        ATrack.track(TrackerEvent("Authorization", "Password is (force) updated"))
                        removeFromPreferenceAndParams("has_pincode", "pin_code_finger")
                        params["auth_state"] = AuthState.AUTHORIZED
                        routeTo(EnterPoint.AUTH_PIN_CODE)
                    } else {
                        view?.onError(response.text)
                        view?.showMessage(response.text)
                        // A route from the prediction takes priority; only a null route reaches
                        // handleResponseWithoutRouting.
                        prediction.routeTo?.let { routeTo(it) } ?: handleResponseWithoutRouting(response)
                    }
                }, {
                    // Only errors raised by the stream itself come here, not unsuccessful
                    // responses.
                    handleException(it)
                })
        )
    }

    /**
     * Does nothing by default; subclasses override it to react to failures that carry no route.
     */
    protected open fun handleResponseWithoutRouting(response: AuthResponse) {
    }
}
