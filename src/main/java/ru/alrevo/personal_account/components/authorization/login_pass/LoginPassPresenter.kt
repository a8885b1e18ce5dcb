/*
 * Runs the login-and-password sign-in screen. It prefills the login from navigation params,
 * enables the login button only when both fields are filled, and sends the credentials through the
 * interactor. On success it stores the login and account, then routes to the PIN code step. On
 * failure it either shows the server text or copies response data into params and routes to the
 * next screen. When a captcha is needed, the presenter opens the captcha screen with itself as the
 * callback, and onPositive resends the request with the entered value.
 */
package ru.alrevo.personal_account.components.authorization.login_pass

import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.rxWrap
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.common.state_observer.AuthState
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.ClientData

class LoginPassPresenter(
    router: IPersonalAccountRouter,
    prefRepository: PreferenceRepository,
    val personalAccountManager: AccountManager,
    val interactor: LoginPassInteractor
) : BaseAccountPresenter<ILoginPassView>(router, prefRepository),
    ILoginPassPresenter {

    companion object {
        /**
         * Captcha progress for the attached view. didAttachView recreates it, so each attach
         * starts with no captcha required, and login() must not run before that.
         */
        class CaptchaState(
            var required: Boolean = false,
            var alreadyRequested: Boolean = false,
            var value: String? = null
        )
    }

    private lateinit var captcha: CaptchaState
    private var login = ""
    private var pass = ""

    override fun didAttachView() {
        super.didAttachView()

        captcha = CaptchaState()

        readParams("account", ClientData::class.java)

        // An "email" param takes priority over the saved account's clientId. It is removed once
        // used, so a later attach falls back to the account.
        if (params.containsKey("email")) {
            login = params["email"] as? String ?: ""
            params.remove("email")
        } else {
            login = (params["account"] as? ClientData)?.clientId ?: ""
        }
        if (login.isNotEmpty()) view?.setLoginText(login)

        personalAccountManager.authSubject.onNext(AuthState.CLEAR_AUTH)
        view?.enableLoginButton(false)

        // Auto-login needs both keys, and autoLogin casts both values to String.
        if (params.containsKey("password") && params.containsKey("login")) {
            autoLogin()
        }
    }

    private fun autoLogin() {
        login = params["login"] as String
        pass = params["password"] as String
        // Only the password is removed, so a later attach with the same params finds no "password"
        // key and does not auto-login again.
        params.remove("password")
        fillLoginAndPassword()
        login()
    }

    private fun fillLoginAndPassword() {
        view?.setLoginText(login)
        view?.setPasswordText(pass)
        view?.enableLoginButton(true)
    }

    override fun onLoginTextChanged(text: String) {
        login = text
        enableLoginButton()
    }

    override fun onPasswordTextChanged(text: String) {
        pass = text
        enableLoginButton()
    }

    private fun enableLoginButton() {
        // Uses isNotBlank, so input made only of spaces, such as "  ", keeps the button disabled.
        userInputIsCorrect = login.isNotBlank() && pass.isNotBlank()
        view?.enableLoginButton(userInputIsCorrect)
    }

    override fun login() {
        // If a captcha is required but has no value yet, the captcha screen opens instead of a
        // request being sent. onPositive then supplies the value and calls login() again.
        if (captcha.value == null) {
            if (captcha.required) {
                showCaptcha()
                return
            }
        }

        view?.showLoadingView(true)
        disposable = (
            rxWrap(
                interactor.login(
                    login,
                    pass,
                    captcha.value
                )
            )
                .subscribe({
                    view?.showLoadingView(false)
                    // A captcha value is used for one request only. While required stays true, the
                    // next login() opens the captcha screen again.
                    captcha.value = null

                    val response = it.response

                    if (response.success) {
                        ATrack.track(
                            TrackerEvent("Authorization", "Logged in")
                                .withValues("Login type", "By Login and Password")
                        )
                        params["auth_state"] = AuthState.AUTHORIZED
                        personalAccountManager.currentLogin = login
                        response.clientData?.let { v -> params["account"] = v }
                        prefRepository.remove("account")
                        routeTo(EnterPoint.AUTH_PIN_CODE)
                        return@subscribe
                    }

                    view?.onError(response.text)
                    // With no routeTo, the failure stays on this screen. Otherwise clientData,
                    // timer and codeRequired are copied into params for the target screen.
                    if (it.routeTo == null) {
                        view?.showMessage(response.text)
                        return@subscribe
                    }
                    response.clientData?.let { v -> params["account"] = v }
                    response.timer?.let{v -> params["timer"] = v}
                    response.codeRequired?.let{v -> params["code_required"] = v}


                    when (it.routeTo) {
                        EnterPoint.AUTH_CAPTCHA -> {
                            // Marks the captcha as required so later login() calls stop at the
                            // captcha check until a value is entered.
                            captcha.required = true
                            showCaptcha(response.text)
                        }
                        else -> {
                            view?.setPasswordText("")
                            routeTo(it.routeTo)
                        }
                    }

                }, ::handleException)
        )
    }

    private fun showCaptcha(text: String = "") {
        // The first captcha request opens silently. Later ones, such as after a wrong captcha,
        // also show the server text.
        if (captcha.alreadyRequested) {
            view?.onError(text)
            view?.showMessage(text)
        }
        captcha.alreadyRequested = true

        params["captcha_url"] = interactor.getCaptchaUrl()
        // Passes this presenter so the captcha result comes back through onPositive or onNegative.
        router.routeTo(EnterPoint.AUTH_CAPTCHA, params, this)
    }

    override fun onPositive(value: String) {
        captcha.value = value
        login()
    }

    override fun onNegative() {
        //no-op
    }

    override fun registration() {
        ATrack.track(TrackerEvent("Authorization", "Register button is pressed"))
        routeTo(EnterPoint.REG_CREDENTIAL)
    }

    override fun forgotPassword() {
        // Stores the current login under "email", the same key didAttachView reads to prefill the
        // login field.
        params["email"] = login
        routeTo(EnterPoint.AUTH_RESET_PASSWORD)
    }
}
