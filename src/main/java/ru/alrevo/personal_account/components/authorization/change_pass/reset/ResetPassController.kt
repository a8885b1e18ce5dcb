/*
 * Runs the password-reset input screen: it collects a login, a new password and a confirmation,
 * and forwards every edit to the injected presenter. The presenter decides validity and calls back
 * through the ResetPassView methods to show field errors and to enable the change button.
 * initComponent must inject the presenter before initPresenter attaches this view with its params.
 * onViewBound binds every field before setupViews wires the listeners, and the button stays
 * disabled until the presenter enables it.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.reset

import android.support.design.widget.TextInputLayout
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.afterTextChanged
import ru.alrevo.common.injection.views.enableLayoutAnimation
import ru.alrevo.common.injection.views.setOnImeActionListener
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.widget.CardButton
import ru.alrevo.common.widget.SdkTextInputLayout
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView
import ru.alrevo.personal_account.components.authorization.common.IUserInput

class ResetPassController : BaseAccountConductorView(), ResetPassView {

    /**
     * Filled by the injection in initComponent; any use before that throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    @Inject
    protected lateinit var presenter: IResetPassPresenter

    override fun getLayoutId(): Int = R.layout.fg_auth_reset_pass

    private lateinit var tilLogin: TextInputLayout
    private lateinit var tilPass: TextInputLayout
    private lateinit var tilConfPass: TextInputLayout
    private lateinit var etLogin: EditText
    private lateinit var etPass: EditText
    private lateinit var etConfPass: EditText

    private lateinit var btnChangePass: CardButton

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    /**
     * Attaches this view with the screen params, then returns the same presenter cast to
     * LifeCyclePresenter; the cast throws if the injected implementation is not one.
     */
    override fun initPresenter(): LifeCyclePresenter<*> {
        presenter.attachView(this, params)
        return presenter as LifeCyclePresenter<*>
    }

    override fun onViewBound(view: ViewGroup) {
        super.onViewBound(view)
        setTitle(R.string.auth_module_reset_password)
        tilLogin = bindView(R.id.tilPassword)
        tilPass = bindView(R.id.tilPassword)
        tilConfPass = bindView(R.id.tilConfPassword)
        etLogin = bindView(R.id.etLogin)
        etPass = bindView(R.id.etPassword)
        etConfPass = bindView(R.id.etConfPassword)
        btnChangePass = bindView(R.id.btnChangePass)
        // Must run after all assignments above, since setupViews reads these lateinit fields.
        setupViews()
    }

    private fun setupViews() {
        bindView<ViewGroup>(R.id.changePassContainer).enableLayoutAnimation()
        etLogin.afterTextChanged { presenter.onLoginTextChanged(it) }
        etPass.afterTextChanged { presenter.onPasswordTextChanged(it) }
        etConfPass.afterTextChanged { presenter.onConfPasswordTextChanged(it) }
        // The keyboard send action does not see the button's enabled state, so it checks validity
        // itself; it does nothing when the presenter is not an IUserInput or reports false.
        etConfPass.setOnImeActionListener(EditorInfo.IME_ACTION_SEND) {
            if ((presenter as? IUserInput)?.isUserInputCorrect() == true) {
                presenter.changePass()
            }
        }
        // Mirror the password visibility toggle onto the confirmation field
        (tilPass as? SdkTextInputLayout)?.onPasswordToggleListener = { transformationMethod ->
            etConfPass.transformationMethod = transformationMethod
        }
        btnChangePass.setOnClickListener { presenter.changePass() }
        // Starts disabled; only the presenter's enableChangeButton calls turn it on once all input
        // is valid.
        btnChangePass.isEnabled = false
    }

    override fun setLoginText(text: String) {
        etLogin.setText(text)
    }

    override fun setPasswordText(text: String) {
        etPass.setText(text)
    }

    override fun setConfPasswordText(text: String) {
        etConfPass.setText(text)
    }

    override fun enableChangeButton(enable: Boolean) {
        btnChangePass.isEnabled = enable
    }

    override fun enablePasswordError(enable: Boolean) {
        // Turning the error off hides it without clearing the text; the message is assigned again
        // each time it is enabled.
        tilPass.isErrorEnabled = enable
        if (enable) {
            tilPass.error = getString(R.string.auth_module_reset_password_password_requirements)
        }
    }

    override fun enableConfPasswordError(enable: Boolean) {
        tilConfPass.isErrorEnabled = enable
        if (enable) {
            tilConfPass.error = getString(R.string.auth_module_reset_password_confirm_requirements)
        }
    }
}
