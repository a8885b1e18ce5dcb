/*
 * Binds the second authorization step screen: a code field, a button to request a code, a login
 * button, a timer label and a phone access note. User actions go to the injected presenter, which
 * updates the screen back through the SecondStepView setters. initComponent must inject the
 * presenter before initPresenter attaches it. Unless params mark demo mode, attaching also
 * requests the first code right away.
 */
package ru.alrevo.personal_account.components.authorization.second_step

import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.afterTextChanged
import ru.alrevo.common.injection.views.setOnImeActionListener
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.utils.booleanOf
import ru.alrevo.common.widget.CardButton
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView
import ru.alrevo.personal_account.components.authorization.common.IUserInput

class SecondStepController : BaseAccountConductorView(),
        SecondStepView {


    /**
     * Set by initComponent through the account component; any use before that throws.
     */
    @Inject protected lateinit var presenter: ISecondStepPresenter


    private lateinit var btnReceiveCode: Button
    private lateinit var etCode: EditText
    private lateinit var btnLogin: CardButton
    private lateinit var tvTimer: TextView
    private lateinit var tvPhoneAccess: TextView


    override fun getLayoutId(): Int = R.layout.fg_auth_second_step


    override fun onViewBound(view: ViewGroup) {
        super.onViewBound(view)

        setTitle(R.string.auth_module_authorization)


        btnReceiveCode = bindView(R.id.btnReceiveCode)
        etCode = bindView(R.id.etCode)
        btnLogin = bindView(R.id.btnLogin)
        tvTimer = bindView(R.id.tvTimer)
        // This field is bound to the tvMethodOfObtaining view.
        tvPhoneAccess = bindView(R.id.tvMethodOfObtaining)


        // Forwards every edit of the code to the presenter.
        etCode.afterTextChanged { presenter.onCodeTextChanged(it) }

        etCode.setOnImeActionListener(EditorInfo.IME_ACTION_SEND) {
            // The keyboard send action submits only when the presenter also implements IUserInput
            // and reports the input as correct; otherwise it is ignored, unlike the login button,
            // which calls sendCode without this check.
            val sending = (presenter as? IUserInput)?.isUserInputCorrect() ?: return@setOnImeActionListener
            if (sending) presenter.sendCode()
        }

        btnReceiveCode.setOnClickListener { presenter.getCode() }

        btnLogin.setOnClickListener { presenter.sendCode() }

        tvPhoneAccess.setOnClickListener {
            // Only shows a message; no request is made.
            showMessage(messageId = R.string.auth_module_confirm_code_phone_unavailable_message)
        }

    }

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun initPresenter(): LifeCyclePresenter<*> {
        // Attaches before getCode, so the presenter already has its view and params when the code
        // request starts.
        presenter.attachView(this, params)

        // В демо-режиме код автоматически не запрашивается
        if (!booleanOf(params["demo_mode"])) presenter.getCode()

        return presenter
    }

    /**
     * The presenter passes an already formatted string.
     */
    override fun setElapsedTime(time: String) { tvTimer.text = time }

    override fun clearCodeView() { etCode.setText("") }

    override fun enableReceiveButton(enable: Boolean) { btnReceiveCode.isEnabled = enable }

    override fun setReceiveButtonText(stringId: Int) {
        // Resolves the string resource id chosen by the presenter.
        btnReceiveCode.text = getString(stringId)
    }

    override fun enableLoginButton(enable: Boolean) { btnLogin.isEnabled = enable }

}
