/*
 * Drives a confirmation-code screen. It requests a code from the repository and shows a countdown.
 * The entered code is then submitted to change leverage, the account password or the phone
 * password, depending on the type given to setArgData. Every view call goes through the weak
 * reference, so nothing reaches the screen after detachView or once the view is collected.
 * setArgData must run before btnChangeClicked, because the change methods cast requestData to
 * PasswordData or LeverageData. Subscriptions live in compositeDisposable and the error-stream
 * subscription, and detachView releases both.
 */
package ru.alrevo.common.toolsFragments.fragments.confirmationCode

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ru.alrevo.common.network.ErrorHandler
import ru.alrevo.common.toolsFragments.network.model.confirmCode.response.CodeResponse
import ru.alrevo.common.toolsFragments.repository.IToolsRepository
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.CodeReceiveMethod
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.CodeReceiveMethod.SMS
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.ConfirmationCodeType
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.ConfirmationCodeType.CHANGE_ACCOUNT_PASS
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.ConfirmationCodeType.CHANGE_LEVERAGE
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.ConfirmationCodeType.CHANGE_PHONE_PASS
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.IConfirmationCodeData
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.LeverageData
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.PasswordData
import ru.alrevo.common.utils.rxError
import ru.alrevo.payment.model.network.ErrorCode
import ru.alrevo.personal_account.common.network.AccountNetConfig

class ConfirmationCodePresenterImpl(
    private val repository: IToolsRepository,
    private val accountNetConfig: AccountNetConfig,
    private val checker: ErrorHandler
) : IConfirmationCodePresenter {
    private var mView: WeakReference<IConfirmationCodeView>? = null
    private var requestData: IConfirmationCodeData? = null
    /**
     * Default type used until setArgData replaces it; the same holds for receiveType with
     * setReceiveMethod.
     */
    private var fragmentType = CHANGE_LEVERAGE
    private var receiveType = SMS
    private var listener: ((Boolean) -> Unit)? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts out already disposed, so detachView can dispose it even if attachView never ran.
     */
    private var errorDisposable: Disposable = Disposables.disposed()
    /**
     * Formats a millisecond count as minutes and seconds only. In a time zone offset by whole
     * hours, 90000 ms prints as 01:30, and anything of an hour or more wraps.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("mm:ss", Locale.US)

    override fun setReceiveMethod(type: CodeReceiveMethod) {
        receiveType = type
    }

    override fun attachView(view: IConfirmationCodeView, params: Map<String, Any>) {
        mView = WeakReference(view)
        initHttpErrorHandler()
    }

    private fun initHttpErrorHandler() {
        // Each ErrorCode emitted by the shared handler is shown as a message while a view is
        // attached.
        errorDisposable = checker.getErrorObservable().subscribe { it: ErrorCode ->
            run { mView?.get()?.showErrorMsg(it.description) }
        }
    }

    override fun setResultListener(callBack: ((Boolean) -> Unit)?) {
        this.listener = callBack
    }

    override fun detachView() {
        mView = null
        compositeDisposable.clear()
        errorDisposable.dispose()
    }

    override fun btnReceiveClicked() {
        // The first request carries no captcha; captchaReceived repeats the same request with the
        // solved captcha.
        getCode(null)
    }

    private fun getCode(captcha: String?) {
        // On success, remainingTime in seconds becomes milliseconds for the timer, so 60 gives
        // 60000 and a missing timer gives 0. On failure, handleError reports the problem and
        // never() emits nothing, so showTimer is not called from this chain.
        val disposable = repository.getCode(fragmentType, receiveType, captcha)
            .flatMap { response ->
                when (response.success) {
                    true -> {
                        // remaining seconds converted to milliseconds
                        return@flatMap Observable.just(response)
                            .map { it.timer?.remainingTime?.toLong() ?: 0L }
                            .map { it * 1000 }
                    }
                    else -> {
                        handleError(response)
                        return@flatMap Observable.never<Long>()
                    }
                }
            }
            .subscribe(
                {
                    mView?.get()?.showTimer(it)
                },
                {
                    rxError(this, it)
                }
            )
        compositeDisposable.addAll(disposable)
    }

    override fun captchaReceived(captcha: String) {
        getCode(captcha)
    }

    private fun handleError(response: CodeResponse) {
        // Only the first matching branch runs: timer, then params, then error. The captcha prompt
        // therefore appears only when the response has neither timer nor params.
        when {
            response.timer != null -> {
                val time = (response.timer.remainingTime?.toLong() ?: 0L) * 1000
                mView?.get()?.showTimer(time)
            }
            // With leftSeconds 90, the timer gets 90000 ms, and when both text and errorCode are
            // present the placeholder becomes "01:30".
            response.params != null -> {
                mView?.get()?.showTimer(
                    (response.params.leftSeconds
                        ?: 0L) * 1000
                )
                if (response.text != null && response.errorCode != null) {
                    // the message text carries a "{{timeout}}" placeholder for the remaining time
                    mView?.get()?.showErrorMsg(
                        response.text.replace(
                            "{{timeout}}",
                            getTimeFromMs(((response.params.leftSeconds ?: 0L) * 1000))
                        )
                    )
                }
            }
            response.error != null -> {
                with(response.error) {
                    // The captcha is requested only when the error code contains SHOW_CAPTCHA. The
                    // message below is shown in any case, as an empty string when text is null.
                    if (code?.contains("SHOW_CAPTCHA") == true)
                        mView?.get()?.showCaptcha(accountNetConfig.accountsTradingCaptchaUrl)
                }
                mView?.get()?.showErrorMsg(response.text ?: "")
            }
        }
    }

    private fun getTimeFromMs(ms: Long): String {
        return dateFormat.format(Date(ms))
    }

    override fun btnChangeClicked(code: String) {
        mView?.get()?.showProgress(true)
        // Picks the change request by the type set in setArgData, with the entered code passed
        // through.
        when (fragmentType) {
            CHANGE_LEVERAGE -> {
                changeLeverage(code)
            }
            CHANGE_ACCOUNT_PASS -> {
                changePass(code)
            }
            CHANGE_PHONE_PASS -> {
                changePhonePass(code)
            }
        }
    }

    private fun changePhonePass(code: String) {
        with(requestData as PasswordData) {
            val disposable = repository.passPhoneChanged(password, accNumber, platformType, code)
                .subscribe({
                    // A null or unsuccessful response reports false to the listener and shows its
                    // errorCode, if any, as the message.
                    if (it?.success == true) {
                        listener?.invoke(true)
                    } else {
                        listener?.invoke(false)
                        showToast(it.errorCode)
                    }
                }, {
                    rxError(this@ConfirmationCodePresenterImpl, it)
                }, { })
            compositeDisposable.add(disposable)
        }
    }

    private fun changePass(code: String) {
        with(requestData as PasswordData) {
            val disposable = repository.passChanged(password, accNumber, platformType, code)
                .subscribe({
                    if (it?.success == true) {
                        listener?.invoke(true)
                    } else {
                        listener?.invoke(false)
                        showToast(it.errorCode)
                    }
                }, {
                    rxError(this@ConfirmationCodePresenterImpl, it)
                }, { })
            compositeDisposable.add(disposable)
        }
    }

    private fun changeLeverage(code: String) {
        with(requestData as LeverageData) {
            val disposable = repository.leverageChanged(leverage, accNumber, platformType, code)
                .flatMap {
                    when (it.success) {
                        true -> return@flatMap Observable.just(true)
                        else -> {
                            handleError(it)
                            return@flatMap Observable.never<Boolean>()
                        }
                    }
                }
                .subscribe(
                    {
                        // Progress is hidden on both the success and the error path of the
                        // leverage request.
                        mView?.get()?.showProgress(false)
                        listener?.invoke(it)
                    }, { // onError
                        rxError(this@ConfirmationCodePresenterImpl, it)
                        mView?.get()?.showProgress(false)
                    }, { }
                )
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Shows the raw error code string as the message; a null code shows nothing.
     */
    private fun showToast(errorCode: String?) {
        errorCode?.let {
            mView?.get()?.showErrorMsg(it)
        }
    }

    override fun setArgData(data: IConfirmationCodeData, type: ConfirmationCodeType) {
        requestData = data
        fragmentType = type
    }

    /**
     * Reports the type from the last setArgData call, or CHANGE_LEVERAGE before any call.
     */
    override val currentType: ConfirmationCodeType get() = fragmentType
}
