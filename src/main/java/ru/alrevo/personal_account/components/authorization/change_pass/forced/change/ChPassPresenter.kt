/*
 * Checks both password fields as the user types and tells the view which errors to show and
 * whether the change button is usable. Submission is inherited from the base presenter.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.forced.change

import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.utils.booleanOf
import ru.alrevo.personal_account.common.router.IPersonalAccountRouter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.BaseChPassPresenter
import ru.alrevo.personal_account.components.authorization.change_pass.forced.ChPassInteractor
import ru.alrevo.personal_account.components.authorization.common.isSuitablePassword

class ChPassPresenter(router: IPersonalAccountRouter,
                      prefRepository: PreferenceRepository,
                      interactor: ChPassInteractor) : BaseChPassPresenter<ChPassView>(router, prefRepository, interactor), IChPassPresenter {

    private var passState: Boolean = false
    private var passConfState: Boolean = false

    override fun didAttachView() {
        super.didAttachView()
        // With no "code_required" param a code is required; otherwise the param's value decides.
        codeRequired = if (!params.containsKey("code_required")) true else params["code_required"].booleanOf()
    }

    override fun onPasswordTextChanged(text: String) {
        pass = text
        // Valid only with at least 8 characters that also pass isSuitablePassword.
        passState = pass.length >= 8 && isSuitablePassword(pass)
        view?.enablePasswordError(!passState)
        // Rechecks the stored confirmation, because editing the first field can break a match. For
        // example, pass "abcdefgh1" against a confirmation of "abcdefgh" no longer matches.
        onConfPasswordTextChanged(passConf)
    }

    override fun onConfPasswordTextChanged(text: String) {
        passConf = text
        passConfState = pass == passConf
        view?.enableConfPasswordError(!passConfState)
        userInputIsCorrect = passState && passConfState && pass.length >= 8
        // The button is enabled or disabled to follow the current validity of the input.
        view?.enableChangeButton(userInputIsCorrect)
    }
}
