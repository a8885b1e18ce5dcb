/*
 * Drives the screen where a user requests a one-time code, by SMS or automated call, and then uses
 * it to set the password carried in from the previous screen. receiveCode asks the interactor for
 * a code. On success, or on a timer error, prepareTimer locks the receive button and starts a
 * one-second countdown that calls reset when it runs out. A failed response goes to another screen
 * when the interactor supplies a route; otherwise handleResponseWithoutRouting maps its error code
 * to a captcha, a countdown or a message. The codeWasSent flag is shared by all these paths: it
 * blocks duplicate code requests and, together with a non-empty code, enables the change-password
 * button.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.reset.code

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.rxWrap
import ru.alrevo.common.utils.stringOf
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.authorization.common.AuthCodeThrough
import ru.alrevo.personal_account.components.authorization.common.network.AuthError
import ru.alrevo.personal_account.components.authorization.common.network.convertToTimer
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Timer
import ru.alrevo.personal_account.components.authorization.common.network.response.AuthResponse

class ResetPassCodePresenter(
        router: IPersonalAccountRouter,
        prefRepository: PreferenceRepository,
        private val interactor: ResetPassCodeInteractor
) : BaseAccountPresenter<ResetPassCodeView>(router, prefRepository), IResetPassCodePresenter {

    private var login: String = ""
    private var pass: String = ""
    /**
     * True from the moment a code request starts until it fails or the countdown ends; while true,
     * receiveCode does nothing.
     */
    private var codeWasSent = false

    private var timerDisposable: Disposable? = null
    /**
     * Countdown template from the server; its {{timeout}} placeholder is replaced on every tick.
     */
    private var delayMessage: String = ""

    private var authCodeType: AuthCodeThrough = AuthCodeThrough.SMS
    private var code: String = ""

    override fun didAttachView() {
        super.didAttachView()

        login = params["login"].stringOf()
        pass = params["password"].stringOf()
        // The password is taken out of the shared params after it is read, so screens opened with
        // params, such as the captcha, do not receive it; it is put back only after a successful
        // change.
        params.remove("password")
        codeWasSent = false

        view?.enableChangePasswordButton(false)
        view?.setChecked(AuthCodeThrough.SMS)
    }


    override fun setCodeSendType(authCodeType: AuthCodeThrough) {
        this.authCodeType = authCodeType
    }


    override fun receiveCode(captcha: String?) {
        if (codeWasSent) {
            return
        }
        // Set before the request starts, so a second tap while the request is in flight sends
        // nothing.
        codeWasSent = true

        view?.showLoadingView(true)
        //track event
        ATrack.track(TrackerEvent("Authorization",
                if (authCodeType == AuthCodeThrough.SMS) "SMS is requested" else "Autoinformer call is requested"))
        disposable = (
                interactor.getCode(login, authCodeType, captcha)
                        .rxWrap()
                        .subscribe({ prediction ->
                            view?.showLoadingView(false)
                            val response = prediction.response
                            if (response.success) {
                                view?.showMessage(messageId = R.string.auth_module_confirm_code_code_sent)
                                // Without a timer, codeWasSent stays true and no countdown runs,
                                // so further receiveCode calls are ignored.
                                response.timer?.run { prepareTimer(this) }
                            } else {
                                // Cleared so the user can request again, for example after solving
                                // a captcha.
                                codeWasSent = false
                                view?.onError(response.text)
                                val route = prediction.routeTo
                                if (route != null) {
                                    view?.showMessage(response.text)
                                    routeTo(route)
                                } else {
                                    handleResponseWithoutRouting(response)
                                }
                            }
                        }, {
                            codeWasSent = false
                            handleException(it)
                        })
        )
    }

    override fun changePass() {
        view?.showLoadingView(true)
        disposable = (
                interactor.changePass(pass, pass, code)
                        .rxWrap()
                        .subscribe({ prediction ->
                            view?.showLoadingView(false)
                            val response = prediction.response
                            if (response.success) {
                                //track event
                                ATrack.track(TrackerEvent("Authorization", "Password is restored"))
                                // Restored into params so the login screen opened next can use it.
                                params["password"] = pass
                                routeTo(EnterPoint.AUTH_LOGIN_PASS)
                            } else {
                                view?.onError(response.text)
                                view?.showMessage(response.text)
                                val route = prediction.routeTo
                                if (route != null) {
                                    routeTo(route)
                                } else {
                                    handleResponseWithoutRouting(response)
                                }
                            }
                        }, ::handleException)
        )
    }

    override fun onPositive(value: String) {
        // captcha entered in CaptchaController, request the code again with it
        receiveCode(value)
    }

    override fun onNegative() {
        // nothing to do when the captcha dialog is dismissed
    }


    private fun handleResponseWithoutRouting(response: AuthResponse) {
        //track event
        ATrack.track(TrackerEvent("Authorization", "Restore password")
                .withValues(AuthError.KEY.value, response.error))
        // The error is upper-cased and compared with the enum constant names; an error matching
        // none of them is only tracked.
        when (response.error.toUpperCase()) {
            AuthError.SHOW_CAPTCHA.name -> {
                showCaptcha()
            }
            AuthError.CAPTCHA_INVALID.name -> {
                view?.showMessage(response.text)
                showCaptcha()
            }
            AuthError.TIMER_ERROR.name -> {
                // If the response has no params, no countdown starts.
                response.params?.run {
                    prepareTimer(convertToTimer(leftSeconds, response.text))
                }
            }
            AuthError.INVALID_SEND_TYPE.name -> {
                view?.onError(response.text)
            }
            AuthError.CODE_SEND_FAILED.name -> {
                view?.onError(response.text)
            }
            AuthError.CODE_WAS_NOT_SEND.name -> {
                view?.codeViewClear()
            }
        }
    }

    override fun onCodeTextChanged(code: String) {
        this.code = code
        // userInputIsCorrect is an inherited field; the button also stays disabled until a code
        // has been requested.
        userInputIsCorrect = code.isNotEmpty()
        view?.enableChangePasswordButton(userInputIsCorrect && codeWasSent)
    }


    override fun handleBackFromController() {
        prefRepository.save("login_reset_pass", login)
    }


    private fun showCaptcha() {
        params["captcha_url"] = interactor.getCaptchaUrl()
        // This presenter is passed as the callback, so the captcha screen answers through
        // onPositive or onNegative.
        router.routeTo(EnterPoint.AUTH_CAPTCHA, params, this)
    }


    /**
     * Stops the countdown and returns the screen to its state before a request, so another code
     * can be requested.
     */
    private fun reset() {
        timerDisposable?.dispose()
        codeWasSent = false
        view?.run {
            receiveButtonSetText(R.string.auth_module_confirm_code_receive_code)
            timerViewSetText("")

            receiveButtonEnable(true)
            codeViewClear()
        }
    }

    private fun prepareTimer(timer: Timer) {
        // Also set here because the TIMER_ERROR path reaches this point after codeWasSent was
        // cleared.
        codeWasSent = true
        view?.run {
            receiveButtonEnable(false)
            receiveButtonSetText(R.string.auth_module_confirm_code_code_sent)
        }
        updateDelayMessage(timer.text)
        startTimer(timer.remainingTime)
    }

    private fun startTimer(leftSeconds: Int) {
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .rxWrap()
                .take((leftSeconds + 2).toLong())
                .subscribe( {
                    val remaining = leftSeconds - it
                    view?.timerViewSetText(convertDelayMessage(delayMessage, remaining))
                    if (remaining < 0) {
                        reset()
                    }
                }, ::handleException)

        timerDisposable?.run {
            // Also registered in the shared compositeDisposable, so it can be disposed along with
            // the presenter's other subscriptions.
            compositeDisposable.add(this)
        }

    }
    
    private fun updateDelayMessage(message: String) {
        delayMessage = message
    }

    /**
     * Formats seconds as mm:ss within the hour. For example, 125 becomes 02:05, and 3725 also
     * becomes 02:05 because whole hours are dropped.
     */
    private fun convertDelayMessage(message: String, leftSeconds: Long): String = message
                    .replace("{{timeout}}", String.format("%02d:%02d", leftSeconds % 3600 / 60, leftSeconds % 60))
}
