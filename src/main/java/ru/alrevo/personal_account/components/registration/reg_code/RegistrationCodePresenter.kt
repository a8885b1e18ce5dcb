/*
 * Drives the last registration step: it requests a confirmation code by SMS or e-mail through the
 * interactor, records the code the user types, and submits the registration. A UserCredentialModel
 * taken from params is updated by the view callbacks and passed to every interactor call. A
 * ReceiveCodePresenter, created on attach, holds the resend timer and the codeWasSent flag.
 * didAttachView must run before any other callback, because it initializes the lateinit fields
 * those callbacks use. Server error strings are upper-cased and matched against enum names to
 * choose the captcha, timer, dialog or routing branches.
 */
package ru.alrevo.personal_account.components.registration.reg_code

import ru.alrevo.AppConfig
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EMethod
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.injection.coloriseByHtml
import ru.alrevo.common.mvpir.ViewMessageType
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.rxWrap
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.common.state_observer.AuthState
import ru.alrevo.personal_account.components.authorization.captcha.OnSubmitDialogListener
import ru.alrevo.personal_account.components.authorization.common.network.AuthError
import ru.alrevo.personal_account.components.authorization.common.network.convertToTimer
import ru.alrevo.personal_account.components.registration.common.RegistrationInteractor
import ru.alrevo.personal_account.components.registration.common.UserCredentialModel
import ru.alrevo.personal_account.components.registration.common.network.RegError
import ru.alrevo.personal_account.components.registration.common.network.response.RegisterResponse

class RegistrationCodePresenter(router: IPersonalAccountRouter, preferenceRepository: PreferenceRepository,
                                private val appConfig: AppConfig,
                                private val interactor: RegistrationInteractor) :
        BaseAccountPresenter<RegistrationCodeView>(router, preferenceRepository),
        IRegistrationCodePresenter, OnSubmitDialogListener {

    /**
     * Holds the last text typed by the user and is sent unchanged by register().
     */
    private var code: String = ""
    /**
     * Initial delivery channel, applied in didAttachView to both the radio state and the
     * credential model.
     */
    private var sendThrough = RegCodeThrough.SMS
    /**
     * Created again on every attach and released in detachView.
     */
    private lateinit var codePresenter: ReceiveCodePresenter
    internal lateinit var credentialModel: UserCredentialModel

    override fun didAttachView() {
        super.didAttachView()
        codePresenter = ReceiveCodePresenter()

        // The safe cast yields null when params lacks the key or holds another type, so a blank
        // model is used instead.
        credentialModel = params["user_credential_model"] as? UserCredentialModel ?: UserCredentialModel()
        // The newsletter opt-in is reset to off on every attach, whatever the passed model
        // carried.
        credentialModel.setNewsLetterAllowed(false)

        view?.run {

            // Wraps the placeholder text in a link tag with an empty href and substitutes it into
            // the agreement template.
            val agreement = "<a href=\"\">" +
                    getString(R.string.auth_module_registration_final_agreement_placeholder) +
                    "</a>"
            val result = String.format(getString(R.string.auth_module_registration_final_agreement),
                    agreement)

            setTextOfReceivingMethod(result)
            codePresenter.attachView(this, params)
            setChecked(sendThrough)

            // The button stays disabled until onCodeTextChanged receives a non-empty code.
            enableStartWorkButton(false)
        }

        // Runs even without a view, so the model still gets the send type; the confirmation text
        // is set only when a view exists.
        onSendCodeTypeChanged(sendThrough)
    }

    override fun onCodeTextChanged(code: String) {
        this.code = code
        // Only emptiness is checked: "" disables the button and "1" enables it.
        userInputIsCorrect = code.isNotEmpty()
        view?.enableStartWorkButton(userInputIsCorrect)
    }

    override fun onSendCodeTypeChanged(sendThrough: RegCodeThrough) {
        credentialModel.setSendCodeThrough(sendThrough)

        // If there is no view, return and don't set view's state.
        view ?: return


        // For SMS, every "+" is removed from the raw phone before colouring, so "+79001234567"
        // shows as "79001234567". An e-mail address is coloured as it is.
        val message = when (sendThrough) {
            RegCodeThrough.SMS -> String.format(view?.getString(R.string.auth_module_registration_confirm_phone)!!,
                    credentialModel.mobilePhoneRaw.replace("+","").coloriseByHtml("#333333"))
            RegCodeThrough.EMAIL -> String.format(view?.getString(R.string.auth_module_registration_confirm_email)!!,
                    credentialModel.email.coloriseByHtml("#333333"))
        }

        view?.setTextSendCodeThrough(message)
    }

    override fun onNewsLetterAllowStateChanged(allowed: Boolean) {
        credentialModel.setNewsLetterAllowed(allowed)
    }

    override fun receiveCode(captcha: String?) {
        // Ignores repeat requests while the flag is set. Every failure path below clears it, so a
        // retry is possible.
        if (codePresenter.codeWasSent) return
        codePresenter.codeWasSent = true
        view?.showLoadingView(true)
        disposable = rxWrap(interactor.getCode(credentialModel, captcha))
                .subscribe({ prediction ->
                    view?.showLoadingView(false)
                    // Runs before the success check, so server text can appear on both outcomes.
                    if (prediction.showMessage) view?.showMessage(prediction.response.text)

                    val response = prediction.response
                    if (response.success) {
                        ATrack.track(TrackerEvent("Registration", "Code is sent")
                                .withValues("Type", if (credentialModel.sendThrough == RegCodeThrough.SMS.name.toLowerCase()) "SMS" else "E-mail"))


                        response.timer?.let {
                            codePresenter.prepareTimer(it)
                        }
                    } else {
                        codePresenter.codeWasSent = false

                        view?.onError(response.text)
                        // Matching is case-insensitive against enum names, so "show_captcha" opens
                        // the captcha. Codes not listed here get only the onError call above.
                        when (response.error!!.toUpperCase()) {
                            AuthError.SHOW_CAPTCHA.name -> showCaptcha()
                            AuthError.CAPTCHA_INVALID.name -> showCaptcha()

                            AuthError.TIMER_ERROR.name -> {
                                response.params
                                        ?.let {
                                            // leftSeconds restarts the countdown. The toast
                                            // appears only when the server sent text, formatted
                                            // with the remaining seconds.
                                            val timer = convertToTimer(it.leftSeconds, response.text)
                                            codePresenter.prepareTimer(timer)

                                            if (response.text.isNotEmpty()) {
                                                view?.showMessage(codePresenter.convertDelayMessage(
                                                        response.text,
                                                        it.leftSeconds.toLong()),
                                                        type = ViewMessageType.TOAST)
                                            }

                                        }
                            }
                            AuthError.INVALID_SEND_TYPE.name -> {
                                view?.onError(response.text)
                            }
                            AuthError.CODE_SEND_FAILED.name -> {
                                view?.onError(response.text)
                            }
                            AuthError.CODE_WAS_NOT_SEND.name -> {
                                // Clears the code field so the user must enter a new code.
                                view?.codeViewClear()
                            }
                        }
                    }
                }, {
                    // A stream error also releases the flag before the base handler reports the
                    // failure.
                    codePresenter.codeWasSent = false
                    handleException(it)
                })
    }

    /**
     * Sends the current code without checking it again; empty input is blocked only by the
     * disabled button.
     */
    override fun register() {
        view?.showLoadingView(true)
        disposable = rxWrap(interactor.register(credentialModel, code))
                .subscribe({ prediction ->
                    view?.showLoadingView(false)

                    val response = prediction.response
                    if (response.success) {
                        userIsRegisterSuccessful(response)
                    } else {
                        // With a route target, error-specific params are stored and the user is
                        // routed. Without one, the text is shown both as an inline error and as a
                        // message.
                        prediction.routeTo?.let {
                            when (prediction.response.error!!.toUpperCase()) {

                                RegError.UNIQUENESS_ERROR.name -> {
                                    // Stores the field names reported by the server under
                                    // uniqueness_field before routing.
                                    params.put("uniqueness_field", response.fields)
                                }
                                RegError.PHONE_INVALID.name -> {
                                    // An invalid phone is reported as a uniqueness problem on
                                    // mobile_phone.
                                    params.put("uniqueness_field", listOf("mobile_phone"))
                                }

                                RegError.ALREADY_CLIENT.name -> {
                                    // The dialog decides: confirming routes to the target and
                                    // cancelling does nothing. The return skips the message and
                                    // the automatic routing below.
                                    view?.showAlreadyClientDialog(response.text, { routeTo(it) }, { })
                                    return@subscribe
                                }
                            }

                            if (prediction.showMessage) view?.showMessage(response.text)
                            routeTo(it)
                        } ?: run {
                            view?.onError(response.text)
                            view?.showMessage(response.text)
                        }

                    }

                }, {
                    handleException(it)
                })
    }

    internal fun userIsRegisterSuccessful(response: RegisterResponse) {

        // Drops the cached credential model, the form fields and the stored auth, account and PIN
        // keys from preferences.
        removeFromPrefRepository("user_credential_model",
                "field_flon",
                "field_email",
                "field_birthDate",
                "field_country",
                "field_city",
                "field_phone",
                "authToken",
                "account",
                "has_pincode",
                "pin_code_finger")


        ATrack.track(TrackerEvent("Registration", "User is registered", EPriority.HIGH, EMethod.REGISTRATION)
                .withValues("Email subscribe", if (credentialModel.isNewsLetterAllowed == "on") "Yes" else "No"))

        // Clearing first means only auth_state and an optional account reach the PIN code screen.
        params.clear()
        params["auth_state"] = AuthState.AUTHORIZED
        response.clientData
                ?.let {
                    params["account"] = it
                }
        EnterPoint.AUTH_PIN_CODE.let {
            routeTo(it)
        }
    }


    private fun showCaptcha() {
        // Passing this as the listener makes the captcha dialog's submit come back through
        // onPositive.
        params["captcha_url"] = interactor.getCaptchaUrl()

        EnterPoint.AUTH_CAPTCHA.let {
            routeTo(it, this, false)
        }
    }


    override fun onPositive(value: String) {
        // Retries the code request with the entered captcha. This works because the captcha
        // branches cleared codeWasSent.
        receiveCode(value)
    }

    /**
     * Cancelling the captcha leaves the flag cleared, so the user can request the code again.
     */
    override fun onNegative() {
    }

    override fun detachView() {
        // The child presenter is released before the base detach.
        codePresenter.onDestroy()
        super.detachView()
    }

}
