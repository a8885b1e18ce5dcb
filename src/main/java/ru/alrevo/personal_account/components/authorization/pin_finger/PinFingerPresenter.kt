/*
 * Drives a PIN-code screen in two modes: AUTH, where a client with a stored PIN logs in by typing
 * it or by fingerprint, and INSTALL, where a new PIN is typed twice and sent to the server.
 * Keyboard presses feed attachCodeSymbol, which builds one string holding the PIN followed by its
 * confirmation and calls loginByPinCode or updatePinCode once enough digits are in. Server answers
 * arrive as RoutePrediction objects that handlePrediction turns into routing, tracking events or a
 * reset of the entry. The shared params map carries the has_pincode flag, the encrypted
 * fingerprint code and the account between screens. init needs the view's fingerprint manager, so
 * it runs from didAttachView.
 */
package ru.alrevo.personal_account.components.authorization.pin_finger

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.log.Log
import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.StringCipher
import ru.alrevo.common.utils.booleanOf
import ru.alrevo.common.utils.getRandom
import ru.alrevo.common.utils.post
import ru.alrevo.common.utils.rxError
import ru.alrevo.common.utils.rxWrap
import ru.alrevo.common.utils.stringOf
import ru.alrevo.common.widget.pincode_keyboard.KeyboardButtonEnum
import ru.alrevo.common.widget.pincode_keyboard.KeyboardButtonView
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.common.state_observer.AuthState
import ru.alrevo.personal_account.components.authorization.common.RoutePrediction
import ru.alrevo.personal_account.components.authorization.common.network.AuthError
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.ClientData
import ru.alrevo.personal_account.components.authorization.common.network.response.AuthResponse
import ru.alrevo.personal_account.components.authorization.pin_finger.utils.FgpHandler

/**
 * Holds entry state across keystrokes; every server call goes through interactor and its
 * subscription is stored in disposable or compositeDisposable.
 */
internal class PinFingerPresenter(
        router: IPersonalAccountRouter,
        preferenceRepository: PreferenceRepository,
        private val interactor: PinFingerInteractor
) : BaseAccountPresenter<IPincodeView>(router, preferenceRepository), IPincodePresenter {

    /**
     * Set in init from the has_pincode param; it selects the branch taken in attachCodeSymbol,
     * handleException, handlePrediction and onBackOrSkipButtonClick.
     */
    private var MODE = PinFingerPresenter.PinMode.INSTALL
    private var client: ClientData? = null
    /**
     * Digits typed so far: the first CODE.value characters are the PIN and any beyond them are the
     * confirmation, e.g. with a length of 4, "12341234" splits into "1234" and "1234".
     */
    private var code = ""

    /**
     * True when fingerprint hardware is detected, even with no enrolled fingerprints;
     * updatePinCode then still registers the extra TOUCH code.
     */
    private var hasFgp = false
    private var fgpHandler: FgpHandler? = null
    private lateinit var fgpManager: FingerprintManagerCompat
    /**
     * Blocks keyboard input while a request is pending or the confirm prompt is delayed; clearPin
     * and handleException turn it back on.
     */
    private var enableCodeAttaching = true

    override fun didAttachView() {
        // Called before init so the has_pincode, pin_code_finger and account entries are in place
        // when init looks them up.
        readParams("has_pincode", Boolean::class.java)
        readParams("pin_code_finger", String::class.java)
        readParams("account", ClientData::class.java)

        init()
    }

    /**
     * По умолчанию, у нас есть два состояния для пин кода, когда:
     *      AUTH - у клиента установлен пин-код, и он вошёл из авторизации. То есть ему нужен логин
     *      INSTALL - пин-код не установлен и он: установил / пропустил
     *
     * Отсюда:
     *      если вошли из авторизации -> не показываем Skip, предлагаем сменить пин-код
     */
    private fun init() {
        // Resets digits and progress; on the first call fgpHandler is still null, so no
        // fingerprint scan restarts.
        clearPin()
        MODE = if (params["has_pincode"].booleanOf()) {
            PinMode.AUTH
        } else {
            PinMode.INSTALL
        }

        when (MODE) {
            PinMode.AUTH    -> view?.setPinCodeStateText(R.string.auth_module_passcode_lock_enter_description)
            PinMode.INSTALL -> view?.setPinCodeStateText(R.string.auth_module_passcode_lock_set_description)
        }

        // The enum value is the string resource for the back button label, the reset-PIN text in
        // AUTH and the skip text in INSTALL.
        view?.setNavigateBackButtonText(MODE.value)

        client = params["account"] as ClientData?
        client?.let { view?.setAccountFullName(it.clientNameOriginal) }

        // Throws when there is no view or it gives no manager, so init must not run while
        // detached.
        fgpManager = view?.getFgpManager() ?: throw NullPointerException()

        hasFgp = fgpManager.isHardwareDetected
        // Fingerprint login is offered only in AUTH mode; in INSTALL only hasFgp is recorded, for
        // updatePinCode.
        if (MODE == PinMode.INSTALL) return
        if (hasFgp) {
            // Hardware without enrolled fingerprints leaves the fingerprint container hidden.
            if (!fgpManager.hasEnrolledFingerprints()) return
            view?.showFgpContainer(true)
            // A scan starts only when a pin_code_finger entry exists, which updateBothPincode
            // writes after the touch code is registered; onSuccess has nothing to log in with
            // otherwise.
            if (params.containsKey("pin_code_finger")) createFgpHandler(fgpManager)
        }
    }

    /**
     * Subscribes to the handler emitted by getFgpHandlerObserver, starts the scan and keeps the
     * handler so clearPin and routing can cancel or restart it.
     */
    private fun createFgpHandler(manager: FingerprintManagerCompat) {
        compositeDisposable.add(getFgpHandlerObserver().rxWrap().subscribe(
                {
                    if (it == null) {
                        view?.showFgpContainer(false)
                    } else {
                        view?.showFgpImage(true)
                        // If the scan cannot start, the fingerprint UI is hidden but the handler
                        // is still kept, so reInitFgpHandler tries again after the next clearPin.
                        if (!it.startAuth(manager)) view?.showFgpContainer(false)
                        fgpHandler = it
                    }
                },
                { throwable ->
                    fgpHandler?.cancel()
                    view?.showFgpContainer(false)
                    rxError(this, throwable, view as IAuthView?)
                }))
    }

    /**
     * Serves both typed (CODE) and fingerprint (TOUCH) logins; typePin changes only the request
     * and the tracked login type.
     */
    internal fun loginByPinCode(pinCode: String, typePin: PinCodeType) {
        view?.showLoadingView(true)
        disposable = interactor.pinCodeLogin(pinCode, typePin)
                .rxWrap()
                .subscribe({ prediction: RoutePrediction<AuthResponse> ->
                    view?.showLoadingView(false)

                    // A failed login goes to handlePrediction for its error or route; success
                    // marks the session AUTHORIZED in params before routing to END.
                    if (!prediction.response.success) {
                        handlePrediction(prediction)
                    } else {
                        ATrack.track(TrackerEvent("Authorization", "Logged in")
                                .withValues("Login type", if (typePin == PinCodeType.CODE) "By Pin-code" else "By Touch-code"))
                        params.put("auth_state", AuthState.AUTHORIZED)
                        routeTo(EnterPoint.END)
                    }
                }) { throwable -> handleException(throwable) }
    }

    /**
     * Проверка правильности пин-кода
     * Сначала он вводит один пин-код и сохраняет его в локальную переменную
     * Затем вводит повторно и если код совпадает отправляет запрос через Интерактор
     *
     * Выполняется проверка на то, используется ли сервис Fgp, если да, то сразу же генерируем дополнительный пин-код
     */
    private fun updatePinCode(pinCode: String, confirmPinCode: String, typePin: PinCodeType) {
        //Need Start Anim if pinCodes didn't match
        if (pinCode != confirmPinCode) {
            // A mismatch discards both entries, so the user starts again with the first PIN, not
            // just the confirmation.
            clearPin()
            view?.shakePinCodeView()
            view?.setPinCodeStateText(R.string.auth_module_passcode_lock_mismatch_description)
            return
        }

        //special branch for Fgp
        if (hasFgp) updateBothPincode(pinCode)
        else updateOnlyPincode(pinCode)
    }

    /**
     * Registers only the typed PIN, sent as both value and confirmation since they already
     * matched; the result is force-unwrapped before handlePrediction.
     */
    private fun updateOnlyPincode(pinCode: String) {
        view?.showLoadingView(true)
        disposable = interactor.pinCodeUpdate(pinCode, pinCode, PinCodeType.CODE)
                .rxWrap()
                .subscribe(
                        { prediction: RoutePrediction<AuthResponse>? -> handlePrediction(prediction!!) },
                        { throwable -> handleException(throwable) }
                )
    }

    private fun updateBothPincode(pinCode: String) {
        view?.showLoadingView(true)
        // Random numeric code used as the fingerprint credential; only its encrypted form is kept
        // in params.
        val genCode = getRandom(10000, 99999).stringOf()
        // zip waits for both updates; an error in either one goes to handleException and no result
        // is inspected.
        disposable = Observable.zip(
                interactor.pinCodeUpdate(pinCode, pinCode, PinCodeType.CODE),
                interactor.pinCodeUpdate(genCode, genCode, PinCodeType.TOUCH),
                BiFunction<RoutePrediction<AuthResponse>, RoutePrediction<AuthResponse>, PredictionWrapper> { pred1, pred2 -> PredictionWrapper(pred1, pred2) })
                .rxWrap()
                .subscribe(
                        {
                            //register both
                            if (!it.standard.response.success) handlePrediction(it.standard)
                            else if (!it.extend.response.success) handlePrediction(it.extend)
                            else {
                                // Stored only when both registrations succeeded, so the touch code
                                // is kept only after the server accepted it.
                                params.put("pin_code_finger", StringCipher.encrypt(genCode))
                                // Passing the standard result leads through the success branch of
                                // handlePrediction to END.
                                handlePrediction(it.standard)
                            }
                        },
                        { throwable -> handleException(throwable) }
                )
    }

    /**
     * Success marks has_pincode and routes to END; a failure with a route cancels fingerprint and
     * follows it; a failure without one shakes the view and resets entry by error code.
     */
    private fun handlePrediction(prediction: RoutePrediction<AuthResponse>) {
        view?.showLoadingView(false)

        prediction.response.apply {
            //handle if success
            if (success) {
                ATrack.track(TrackerEvent("Authorization", "Pin-code is set"))
                if (hasFgp) ATrack.track(TrackerEvent("Authorization", "Touch-code is set"))
                fgpHandler?.cancel()
                //mark pinCode
                this@PinFingerPresenter.params.put("has_pincode", true)
                //route if success
                routeTo(EnterPoint.END)
                return@handlePrediction
            }

            //show error
            view?.onError(text)

            //needRouteTo look for next step
            val needTo = prediction.routeTo
            if (needTo != null) {
                fgpHandler?.cancel()
                // codeRequired is forwarded in params only when the server sent one.
                codeRequired?.let { this@PinFingerPresenter.params.put("code_required", it) }
                when (needTo) {
                    EnterPoint.AUTH_LOGIN_PASS -> {
                        // Going back to login and password resets authorization and re-runs init,
                        // so this presenter is back in its start state before routing.
                        resetAuthorization()
                        init()
                    }
                    else -> {}
                }
                routeTo(needTo)
            } else {
                //needRouteTo for errors
                view?.showMessage(text)
                view?.shakePinCodeView()
                // Other error codes clear the code in AUTH mode and restart entry in INSTALL mode.
                // error is expected to be non-null whenever no route is given.
                when (error!!.toUpperCase()) {
                    // A wrong PIN only clears the digits; mismatch and blocked re-run init, which
                    // also re-reads the mode from params.
                    AuthError.PIN_CODE_INVALID.name          -> clearPin()
                    AuthError.PIN_CODE_CONFIRM_MISMATCH.name -> init()
                    AuthError.PIN_CODE_BLOCKED.name          -> init()
                    else                                     -> if (MODE == PinMode.AUTH) clearPin() else init()
                }
            }
        }
    }

    /**
     * Emits one FgpHandler whose callback logs in with the stored touch code; the observable never
     * completes, so the subscription lasts until disposed.
     */
    private fun getFgpHandlerObserver() = Observable.create<FgpHandler> { emitter ->
        emitter.onNext(FgpHandler(object : FgpCallback {
            override fun onSuccess(result: FingerprintManagerCompat.AuthenticationResult?) {
                // A null result is ignored and the scan is left as it is.
                if (result == null) return
                (params["pin_code_finger"] as? String)?.let {
                    val codePin = StringCipher.decrypt(it)
                    // If decryption returned its input unchanged an error is logged, but that
                    // value is still used for the login.
                    if (codePin == it) Log.e(this@PinFingerPresenter, "Restored code and a decrypted code are identical")
                    loginByPinCode(codePin, PinCodeType.TOUCH)
                }
            }

            // Scan failures only show the message; the handler is not restarted here.
            override fun onFail(message: String) {
                view?.onError(message)
                view?.showMessage(message)
            }
        }))
    }


    /**
     * After any error input is re-enabled; AUTH keeps the mode and clears digits, INSTALL restarts
     * through init.
     */
    override fun handleException(exception: Throwable) {
        super.handleException(exception)
        enableCodeAttaching = true
        when (MODE) {
            PinFingerPresenter.PinMode.AUTH    -> clearPin()
            PinFingerPresenter.PinMode.INSTALL -> init()
        }
    }

    /**
     * Also restarts a pending fingerprint scan, so each reset of typed digits offers fingerprint
     * again.
     */
    private fun clearPin() {
        enableCodeAttaching = true
        code = ""
        view?.setPinProgress(0)
        reInitFgpHandler()
    }

    private fun reInitFgpHandler() {
        // Runs only once a handler exists, which also means init has already set fgpManager.
        if (hasFgp && fgpHandler != null) {
            fgpHandler!!.cancel()
            if (!fgpHandler!!.startAuth(fgpManager)) view?.showFgpContainer(false)
        }
    }

    /**
     * Any key other than clear is appended as a digit taken from buttonValue.
     */
    override fun onKeyboardClick(view: KeyboardButtonView, buttonCode: KeyboardButtonEnum, value: Any) {
        when (buttonCode) {
            KeyboardButtonEnum.BUTTON_CLEAR -> eraseLastEnteredCodeSymbol()
            else                            -> attachCodeSymbol(buttonCode.buttonValue)
        }
    }

    /**
     * The fingerprint scan is stopped before leaving in either mode.
     */
    override fun onBackOrSkipButtonClick() {
        fgpHandler?.cancel()
        when (MODE) {
            PinFingerPresenter.PinMode.AUTH    -> {
                ATrack.track(TrackerEvent("Authorization", "Pin-code is dropped"))
                resetAuthorization()
                routeTo(EnterPoint.AUTH_LOGIN_PASS)
            }
            PinFingerPresenter.PinMode.INSTALL -> {
                ATrack.track(TrackerEvent("Authorization", "Pin-code is skipped"))
                // INSTALL leaves without a PIN, so the has_pincode entry is removed rather than
                // set.
                params.remove("has_pincode")
                routeTo(EnterPoint.END)
            }
        }
    }

    /**
     * Example with a length of 4 in INSTALL: after "1234" progress is 4 and the confirm prompt
     * appears after 300 ms; typing "1235" makes code "12341235", progress 8 - 4 = 4, and
     * updatePinCode compares "1234" with "1235".
     */
    private fun attachCodeSymbol(newCode: Int) {
        if (!enableCodeAttaching) return
        code += newCode.stringOf()
        val codeMaxLength = PinCodeType.CODE.value
        val isConfirmCode = isConfirmCode(code, codeMaxLength)
        val progress = getProgress(code, codeMaxLength, isConfirmCode)
        //if user has password -> does not require confirm
        when (MODE) {
            PinFingerPresenter.PinMode.AUTH    -> {
                // Input stops once the full PIN is in, until clearPin or handleException
                // re-enables it.
                enableCodeAttaching = progress != codeMaxLength
                view?.setPinProgress(progress)
                if (progress == codeMaxLength) loginByPinCode(code, PinCodeType.CODE)
            }
            PinFingerPresenter.PinMode.INSTALL -> {
                view?.setPinProgress(progress)
                // INSTALL compares progress with the literal 4, for both the first entry and the
                // confirmation.
                if (progress == 4) {
                    enableCodeAttaching = false
                    when {
                        isConfirmCode -> updatePinCode(getPinCode(code), getConfirmCode(code), PinCodeType.CODE)
                        else          -> {
                            enableCodeAttaching = false
                            // The 300 ms delay keeps the full progress shown before it drops to 0
                            // for the confirmation; input stays blocked until the posted block
                            // runs.
                            300L.post {
                                view?.setPinCodeStateText(R.string.auth_module_passcode_lock_confirm_description)
                                view?.setPinProgress(0)
                                enableCodeAttaching = true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A code of at least CODE.value digits means the first PIN is complete, so only confirmation
     * digits can be erased; pressing clear right after the first PIN changes nothing and keeps
     * progress at 0. Shorter codes lose their last digit, and an empty code stays empty.
     */
    private fun eraseLastEnteredCodeSymbol() {
        if (isConfirmCode(code, PinCodeType.CODE.value - 1)) {
            var confirmCode = getConfirmCode(code)
            if (confirmCode.isNotEmpty()) {
                code = code.dropLast(1)
            }
            view?.setPinProgress(getConfirmCode(code).length)
        } else {
            code = code.dropLast(1)
            view?.setPinProgress(code.length)
        }
    }

    /**
     * Returns the first CODE.value characters, or the whole string while it is shorter.
     */
    private fun getPinCode(code: String): String {
        val value = PinCodeType.CODE.value
        return if (code.length >= value) {
            code.substring(0, value)
        } else {
            code
        }
    }

    /**
     * Returns the part after the first CODE.value characters, or empty while the PIN itself is
     * incomplete.
     */
    private fun getConfirmCode(code: String): String {
        val value = PinCodeType.CODE.value
        return if (code.length < value) {
            ""
        } else {
            code.substring(value, code.length)
        }
    }

    /**
     * Confirmation progress restarts from 0: with max 4 and a code of length 6, progress is 2.
     */
    private fun getProgress(code: String, max: Int, isConfirm: Boolean): Int {
        return if (isConfirm)
            code.length - max
        else
            code.length
    }

    private fun isConfirmCode(code: String, max: Int): Boolean {
        return code.length > max
    }

    override fun onRippleAnimationEnd() {
        //TODO: Implement Ripple animation End
    }

    internal enum class PinMode(val value: Int) {
        AUTH(R.string.auth_module_reset_pin_btn_descr),
        INSTALL(R.string.auth_module_skip_pin_btn_descr)
    }

    companion object {
        /**
         * Pairs the CODE (standard) and TOUCH (extend) update results produced by zip in
         * updateBothPincode.
         */
        data class PredictionWrapper(val standard: RoutePrediction<AuthResponse>,
                                     val extend: RoutePrediction<AuthResponse>)
    }
}
