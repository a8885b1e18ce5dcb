/*
 * Screen with a password field, a confirmation field and a change button. initComponent must
 * inject the presenter before initPresenter attaches this view with the screen params. After
 * binding, every edit of either field goes to the presenter, which validates the input and calls
 * back enableChangeButton and the two error setters. The button and the send action on the
 * confirmation field both lead to changePass.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.forced.change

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

class ChPassController : BaseAccountConductorView(), ChPassView {

    private lateinit var btnChangePass: CardButton
    private lateinit var tilPass: TextInputLayout
    private lateinit var etPass: EditText
    private lateinit var tilConfPass: TextInputLayout
    private lateinit var etConfPass: EditText

    @Inject protected lateinit var presenter: IChPassPresenter

    override fun getLayoutId() = R.layout.fg_auth_change_pass

    override fun onViewBound(view: ViewGroup) {
        super.onViewBound(view)
        setTitle(R.string.auth_module_update_password)
        btnChangePass = bindView<CardButton>(R.id.btnChangePass)
        tilPass = bindView(R.id.tilPassword)
        etPass = bindView(R.id.etPassword)
        tilConfPass = bindView(R.id.tilConfPassword)
        etConfPass = bindView(R.id.etConfPassword)
        (tilPass as? SdkTextInputLayout)?.onPasswordToggleListener = { etConfPass.transformationMethod = it }
        setupViews()
    }

    private fun setupViews() {
        bindView<ViewGroup>(R.id.changePassContainer).enableLayoutAnimation()
        etPass.afterTextChanged { presenter.onPasswordTextChanged(it) }
        etConfPass.afterTextChanged { presenter.onConfPasswordTextChanged(it) }
        etConfPass
                .setOnImeActionListener(EditorInfo.IME_ACTION_SEND) { (presenter as? IUserInput)?.takeIf { it.isUserInputCorrect }?.run { presenter.changePass() } }
        btnChangePass.setOnClickListener { presenter.changePass() }
        // Starts disabled until the presenter's validation enables it.
        btnChangePass.isEnabled = false
    }

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun initPresenter(): LifeCyclePresenter<*> {
        presenter.attachView(this, params)
        // The cast throws ClassCastException if the injected presenter is not a
        // LifeCyclePresenter.
        return presenter as LifeCyclePresenter<*>
    }

    override fun enableChangeButton(enable: Boolean) {
        btnChangePass.isEnabled = enable
    }

    override fun setPasswordText(text: String) {
        etPass.setText(text)
    }

    override fun setConfPasswordText(text: String) {
        etConfPass.setText(text)
    }

    override fun enablePasswordError(enable: Boolean) {
        tilPass.isErrorEnabled = enable
        // The error text is set only when enabling; disabling just turns the error display off.
        if (enable) tilPass.error = getString(R.string.auth_module_reset_password_password_requirements)
    }

    override fun enableConfPasswordError(enable: Boolean) {
        tilConfPass.isErrorEnabled = enable
        if (enable) tilConfPass.error = getString(R.string.auth_module_reset_password_confirm_requirements)
    }
}
