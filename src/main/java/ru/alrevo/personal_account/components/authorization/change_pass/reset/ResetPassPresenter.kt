/*
 * Holds the latest text of each field plus a validity flag for each, and recomputes the combined
 * result after every change, pushing field errors and button state to the view. On attach it
 * prefills the login from a one-time stored preference and from the screen params. changePass
 * places login and password into params and routes to the code-entry step.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.reset

import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.common.mvpir.BaseAccountPresenter
import ru.alrevo.personal_account.common.mvpir.EnterPoint
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.authorization.common.isSuitablePassword
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.ClientData

class ResetPassPresenter(router: IPersonalAccountRouter, prefRepository: PreferenceRepository)
    : BaseAccountPresenter<ResetPassView>(router, prefRepository), IResetPassPresenter {

    private var loginState = false
    private var passState = false
    private var confPassState = false
    private var login = ""
    private var pass = ""
    private var confPass = ""

    override fun didAttachView() {
        super.didAttachView()
        // Consumed once: removed after use, so a later attach will not restore it again; an email
        // or account login from params below overwrites it.
        prefRepository.restore("login_reset_pass", String::class.java)?.let {
            view?.setLoginText(it)
            prefRepository.remove("login_reset_pass")
        }
        if (params.containsKey("email")) {
            (params["email"] as? String)?.let { view?.setLoginText(it) }
            // Removing the email makes later attaches with the same params fall back to the
            // account's clientId.
            params.remove("email")
        } else (params["account"] as? ClientData)?.let { view?.setLoginText(it.clientId) }
    }

    override fun onLoginTextChanged(text: String) {
        login = text
        loginState = login.isNotEmpty()
        updateStateOfChangePassButton()
    }

    override fun onPasswordTextChanged(text: String) {
        pass = text
        // Example: "abc123" fails on length alone; "abc12345" passes the length check and then
        // depends on isSuitablePassword.
        passState = pass.length >= 8 && isSuitablePassword(pass)
        view?.enablePasswordError(!passState)
        // Rechecks the stored confirmation against the new password; with confirmation "secret12",
        // changing the password to "secret13" shows the confirmation error.
        onConfPasswordTextChanged(confPass)
        updateStateOfChangePassButton()
    }

    override fun onConfPasswordTextChanged(text: String) {
        confPass = text
        confPassState = pass == confPass
        view?.enableConfPasswordError(!confPassState)
        updateStateOfChangePassButton()
    }

    private fun updateStateOfChangePassButton() {
        // Stored in the inherited flag; the button is enabled only when login, password and
        // confirmation are all valid.
        userInputIsCorrect = loginState && passState && confPassState
        view?.enableChangeButton(userInputIsCorrect)
    }

    override fun changePass() {
        params["login"] = login
        params["password"] = pass
        routeTo(EnterPoint.AUTH_RESET_PASSWORD_CODE)
    }
}
