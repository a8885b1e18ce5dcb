/*
 * Drives the code-request step of the forced password change. It asks the interactor for a code by
 * the chosen channel and shows a countdown before another request is allowed. Server errors become
 * a captcha route, a timer, an error message or a cleared field. codeWasSent is the shared flag:
 * it is set before each request and cleared on failure or when the countdown ends, and the change
 * button stays disabled without it. Captcha answers come back through onPositive, which repeats
 * the request with the entered value.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.forced.code

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.rxWrap
import ru.alrevo.common.utils.stringOf
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.BaseChPassPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.ChPassInteractor
import ru.alrevo.personal_account.components.authorization.common.AuthCodeThrough
import ru.alrevo.personal_account.components.authorization.common.RoutePrediction
import ru.alrevo.personal_account.components.authorization.common.network.AuthError
import ru.alrevo.personal_account.components.authorization.common.network.convertToTimer
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Timer
import ru.alrevo.personal_account.components.authorization.common.network.response.AuthResponse

class ChPassCodePresenter(router: IPersonalAccountRouter, prefRepository: PreferenceRepository, interactor: ChPassInteractor)
    : BaseChPassPresenter<ChPassCodeView>(router, prefRepository, interactor), IChPassCodePresenter {

    private var codeWasSent = false
    private var timerDisposable: Disposable? = null
    private var delayMessage = ""
    private var authCodeType: AuthCodeThrough = AuthCodeThrough.SMS

    /**
     * The password arrives in params from the previous step and is removed, so params no longer
     * carry it when they are later passed to the router for the captcha.
     */
    override fun didAttachView() {
        super.didAttachView()
        pass = stringOf(params["password"])
        passConf = pass
        params.remove("password")
        codeWasSent = false
        view?.enableChangePasswordButton(false)
        view?.setChecked(AuthCodeThrough.SMS)
    }

    override fun setCodeSendType(authCodeType: AuthCodeThrough) {
        this.authCodeType = authCodeType
    }

    /**
     * The guard drops repeated taps while a request is pending or a countdown is running. Every
     * failure path clears the flag so the user can try again.
     */
    override fun receiveCode(captcha: String?) {
        if (codeWasSent) return
        codeWasSent = true

        view?.showLoadingView(true)
        ATrack.track(TrackerEvent("Authorization", if (authCodeType == AuthCodeThrough.SMS) "SMS is requested" else "Autoinformer call is requested"))
        disposable = interactor.getCode(authCodeType.name.toLowerCase(), captcha)
                .rxWrap()
                .subscribe({ routePrediction: RoutePrediction<AuthResponse> ->
                    view?.showLoadingView(false)
                    val response = routePrediction.response

                    if (response.success) {
                        view?.showMessage("", R.string.auth_module_confirm_code_code_sent)
                        response.timer?.let { prepareTimer(it) }
                    } else {
                        // Cleared before error handling so that a captcha retry through onPositive
                        // gets past the guard at 144.
                        codeWasSent = false
                        view?.onError(response.text)
                        if (routePrediction.routeTo != null) {
                            view?.showMessage(response.text)
                            routeTo(routePrediction.routeTo)
                        } else {
                            handleResponseWithoutRouting(response)
                        }
                    }
                }) {
                    codeWasSent = false
                    handleException(it)
                }
    }

    /**
     * error must be non-null here or !! throws. It is uppercased with the root locale and compared
     * with AuthError names, and a value that matches no branch is only tracked.
     */
    override fun handleResponseWithoutRouting(response: AuthResponse) {
        ATrack.track(TrackerEvent("Authorization", "Restore password").withValues(AuthError.KEY.value, response.error))
        when(response.error!!.toUpperCase(Locale.ROOT))  {

            AuthError.SHOW_CAPTCHA.name -> {
                showCaptcha()
            }

            AuthError.CAPTCHA_INVALID.name -> {
                showCaptcha()
            }

            // The server's remaining seconds and text are turned into a Timer, so a rate-limit
            // error still shows a countdown and blocks the receive button.
            AuthError.TIMER_ERROR.name -> {
                response.params?.let {
                    prepareTimer(convertToTimer(it.leftSeconds, response.text))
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
        // The button needs both a non-empty code and a code request that has been sent or is still
        // pending.
        userInputIsCorrect = code.isNotEmpty()
        view?.enableChangePasswordButton(userInputIsCorrect && codeWasSent)
    }

    private fun reset() {
        timerDisposable?.dispose()
        codeWasSent = false
        view?.receiveButtonSetText(R.string.auth_module_confirm_code_receive_code)
        view?.timerViewSetText("")
        view?.receiveButtonEnable(true)
        view?.codeViewClear()
    }

    private fun prepareTimer(timer: Timer) {
        codeWasSent = true

        view?.run {
            receiveButtonEnable(false)
            receiveButtonSetText(R.string.auth_module_confirm_code_code_sent)
        }
        updateDelayMessage(timer.text)

        startTimer(timer.remainingTime)
    }

    /**
     * interval first fires after one second and emits 0, 1, 2 and so on, and take(leftSeconds + 2)
     * lets timeLeft run from leftSeconds down to -1. For leftSeconds = 3 the values are 3, 2, 1,
     * 0, -1, and the fifth tick calls reset.
     */
    private fun startTimer(leftSeconds: Int) {
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .rxWrap()
                .take((leftSeconds + 2).toLong())
                .subscribe({
                    val timeLeft = leftSeconds - it
                    view?.timerViewSetText(convertDelayMessage(delayMessage, timeLeft))
                    if (timeLeft < 0) {
                        reset()
                    }
                }, {
                    handleException(it)
                })

        // Also added to compositeDisposable alongside the presenter's other subscriptions.
        timerDisposable?.let(compositeDisposable::add)
    }

    private fun updateDelayMessage(message: String) {
        delayMessage = message
    }

    /**
     * Fills the {{timeout}} placeholder with mm:ss. For 125 seconds, min = 125 % 3600 / 60 = 2 and
     * sec = 5, which gives "02:05"; the modulo drops whole hours.
     */
    private fun convertDelayMessage(message: String, leftSeconds: Long): String {
        val min = leftSeconds % 3600 / 60
        val sec = leftSeconds % 60
        val timeout = String.format("%02d:%02d", min, sec)
        return message.replace("{{timeout}}", timeout)
    }

    /**
     * Stores the captcha URL in params and routes to the captcha screen with this presenter as the
     * listener for its result.
     */
    private fun showCaptcha() {
        params["captcha_url"] = interactor.getCaptchaUrl()
        router.routeTo(EnterPoint.AUTH_CAPTCHA, params, this@ChPassCodePresenter)
    }

    override fun onPositive(value: String) {
        receiveCode(value)
    }

    override fun onNegative() {
        // nothing
    }
}
