/*
 * Runs the second authorization step, where the user asks for a confirmation code and then submits
 * it. getCode asks the interactor for a code and, on success or a timer error, starts a countdown
 * that disables the receive button and shows the time left; when the countdown runs out, the
 * screen is reset so a code can be requested again. onCodeTextChanged stores the typed code and
 * gates the login button, and sendCode submits the code, going to PIN entry on success or to a
 * server-given route otherwise. A Timer passed in params under "timer" starts the countdown on
 * attach.
 */
package ru.alrevo.personal_account.components.authorization.second_step

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import ru.alrevo.accountComponent.R
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.rxWrap
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.common.state_observer.AuthState
import ru.alrevo.personal_account.components.authorization.common.network.AuthError
import ru.alrevo.personal_account.components.authorization.common.network.convertToTimer
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Timer

class SecondStepPresenter(
    router: IPersonalAccountRouter,
    preferenceRepository: PreferenceRepository,
    val interactor: SecondStepInteractor
) : BaseAccountPresenter<SecondStepView>(router, preferenceRepository),
    ISecondStepPresenter {

    /**
     * Set while a code request is in flight or a countdown is running; cleared on request failure,
     * on a non-timer error and on reset, which lets getCode run again.
     */
    private var codeWasSent: Boolean = false
    private var code = ""

    private var timerDisposable: Disposable? = null

    /**
     * Server template for the countdown text; convertDelayMessage fills its {{timeout}}
     * placeholder on each tick.
     */
    private var delayMessage = ""

    override fun didAttachView() {
        // A "timer" entry means a code was already sent before this screen appeared; removing it
        // keeps a later attach from restarting the same countdown.
        codeWasSent = params.containsKey("timer")
        if (codeWasSent) {
            prepareTimer(params["timer"] as Timer)
            params.remove("timer")
        }

        view?.enableLoginButton(false)
    }

    override fun getCode() {
        // Ignores repeated taps while a request or countdown is active.
        if (codeWasSent) {
            return
        }
        codeWasSent = true
        view?.showLoadingView(true)
        disposable = (
            rxWrap(
                interactor.getCode()
            )
                .subscribe(
                    Consumer { prediction ->
                        view?.showLoadingView(false)
                        val response = prediction.response
                        if(response.success) {
                            response.timer?.let { prepareTimer(it) }
                        } else {
                            // The server error is upper-cased before comparing, so any casing
                            // matches. Params with leftSeconds take precedence over response.timer
                            // as the countdown source.
                            if(AuthError.TIMER_ERROR.name == response.error.toUpperCase()) {
                                if(response.params != null) {
                                    prepareTimer(convertToTimer(response.params!!.leftSeconds,response.text))
                                }else{
                                    response.timer?.let { prepareTimer(it) }
                                }
                            } else{
                                // Any other error allows a new request and shows the server's
                                // text.
                                codeWasSent = false
                                view?.showMessage(response.text)
                            }
                            // Routing is only considered for unsuccessful responses.
                            prediction.routeTo?.let {
                                router.routeTo(
                                    it, params
                                )
                            }
                        }
                    },
                    Consumer { throwable ->
                        codeWasSent = false
                        handleException(throwable)
                    }
                )
        )
    }

    override fun sendCode() {
        view?.showLoadingView(true)
        disposable = (rxWrap(
            interactor.sendCode(code)
        ).subscribe(
            Consumer { prediction ->
                val response = prediction.response
                view?.showLoadingView(false)
                if (response.success) {
                    // Stored in the shared params before routing, so they travel to the PIN code
                    // step.
                    params["auth_state"] = AuthState.AUTHORIZED
                    routeTo(EnterPoint.AUTH_PIN_CODE)
                }
                else{
                    if (prediction.routeTo != null) {
                        // codeRequired is copied into params only for the NEW_PASSWORD error.
                        if(AuthError.NEW_PASSWORD.name == response.error.toUpperCase()) {
                            response.codeRequired?.let { params["code_required"] = it }
                        }
                        router.routeTo(prediction.routeTo, params)
                    }else {
                        view?.showMessage(response.text)
                    }
                }
            }, Consumer { throwable ->
                handleException(throwable)
            }))
    }

    /**
     * Stops the countdown and returns the button, timer text and code field to their pre-request
     * state; it does not itself call the interactor.
     */
    private fun resetAndGetCode() {
        timerDisposable?.dispose()
        codeWasSent = false
        view?.setReceiveButtonText(R.string.auth_module_confirm_code_receive_code)
        view?.setElapsedTime("")
        view?.enableReceiveButton(true)
        view?.clearCodeView()
    }

    override fun onCodeTextChanged(code: String) {
        this.code = code
        // For example, after a code was sent "1234" enables login, "123" does not; before any code
        // was sent nothing does.
        userInputIsCorrect = codeWasSent && code.length >= 4
        view?.enableLoginButton(userInputIsCorrect)
    }

    private fun prepareTimer(timer: Timer) {
        view?.enableReceiveButton(false)
        view?.setReceiveButtonText(R.string.auth_module_confirm_code_code_sent)
        updateDelayMessage(timer.text)
        startTimer(timer.remainingTime)
    }

    private fun startTimer(leftSeconds: Int) {
        // Drops any running countdown so two timers never write the elapsed time at once.
        if (timerDisposable?.isDisposed == false) {
            timerDisposable?.dispose()
        }
        val interval = Observable.interval(1, TimeUnit.SECONDS)
        // interval first emits 0 after one second, and take(leftSeconds + 2) lets result run from
        // leftSeconds down to -1; for leftSeconds = 3 the results are 3, 2, 1, 0, -1.
        timerDisposable = rxWrap(
            interval
        ).take(leftSeconds + 2L).subscribe(Consumer { seconds ->
            val result = leftSeconds - seconds
            view?.setElapsedTime(
                convertDelayMessage(
                    delayMessage,
                    result
                )
            )
            // The -1 tick, one second after 00:00 was shown, triggers the reset, which clears the
            // timer text.
            if (result < 0) resetAndGetCode()
        }, Consumer { throwable ->
            handleException(
                throwable
            )
        })
        // Also tracked in compositeDisposable alongside timerDisposable.
        timerDisposable?.let { compositeDisposable.add(it) }
    }

    private fun updateDelayMessage(message: String) {
        delayMessage = message
    }

    // Puts the remaining time as mm:ss in place of the {{timeout}} placeholder
    private fun convertDelayMessage(
        message: String,
        leftSeconds: Long
    ): String {
        // Whole hours are dropped by % 3600: 125 gives "02:05", and 3725 also gives "02:05".
        val minutes = leftSeconds % 3600 / 60
        val seconds = leftSeconds % 60
        val time =
            String.format("%02d:%02d", minutes, seconds)
        return message.replace("{{timeout}}", time)
    }
}
