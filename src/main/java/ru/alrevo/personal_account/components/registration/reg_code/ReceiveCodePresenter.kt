/*
 * Runs the countdown shown after a registration code is sent and drives the receive button and
 * timer views to match. prepareTimer cancels any earlier countdown, stores the message template
 * and starts a one-second tick stream. Each tick renders the remaining time into the template, and
 * the first negative count calls reset, which disposes the stream and restores the idle button
 * state.
 */
package ru.alrevo.personal_account.components.registration.reg_code

import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import ru.alrevo.accountComponent.R
import ru.alrevo.common.mvpir.BasePresenter
import ru.alrevo.common.utils.rxError
import ru.alrevo.common.utils.rxWrap
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Timer

class ReceiveCodePresenter : BasePresenter<RegistrationCodeView>() {

    var codeWasSent: Boolean = false
    var delayMessage: String = ""


    /**
     * Ticks start one second after subscribing, numbered 0, 1, 2 and so on. With leftSeconds 3 the
     * counter shows 3, 2, 1, 0 and then -1, which triggers reset.
     */
    private fun startTimer(leftSeconds: Int) {
        val interval: Observable<Long> = Observable.interval(1, TimeUnit.SECONDS)
        disposable = rxWrap(interval)
                .take(leftSeconds + 2L) //Two extra ticks so the counter drops below zero
                // and the timer gets reset
                .subscribe({
                    val counter: Long = leftSeconds - it
                    view?.timerViewSetText(convertDelayMessage(delayMessage, counter))
                    if (counter < 0)
                        reset()
                }, { rxError(this, it) })
    }

    fun prepareTimer(timer: Timer) {
        // Stops any running countdown, so that two streams never write to the timer view at once.
        disposable?.dispose()

        codeWasSent = true
        // Set before startTimer, because every tick reads delayMessage.
        this.delayMessage = timer.text

        startTimer(timer.remainingTime)
        view?.apply {
            receiveButtonEnable(false)
            receiveButtonSetText(R.string.auth_module_confirm_code_code_sent)
            timerViewShow(true)
            codeViewRequestFocus()
            showKeyboard(true)

        }
    }


    fun reset() {
        disposable?.dispose()
        codeWasSent = false
        view?.apply {
            receiveButtonEnable(true)
            receiveButtonSetText(R.string.auth_module_confirm_code_receive_code)
            timerViewShow(false)
            timerViewSetText("")
        }
    }


    /**
     * Hours are dropped by the modulo. For example, 125 or 3725 seconds both render as "02:05" in
     * place of {{timeout}}.
     */
    fun convertDelayMessage(message: String, leftSeconds: Long): String {
        val min: Long = (leftSeconds % 3600) / 60
        val sec: Long = leftSeconds % 60
        val timeout = "%02d:%02d".format(min, sec)
        return message.replace("{{timeout}}", timeout)
    }
}
