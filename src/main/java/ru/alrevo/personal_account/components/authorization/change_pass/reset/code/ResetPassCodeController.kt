/*
 * Binds the screen where a user requests a password-reset code and enters it: the code field, the
 * SMS or call choice and both buttons forward to the injected presenter, which answers through the
 * ResetPassCodeView callbacks below. The presenter is injected in initComponent and attached with
 * the screen params in initPresenter, so injection has to run first or the lateinit access throws.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.reset.code

import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.afterTextChanged
import ru.alrevo.common.injection.views.isRtl
import ru.alrevo.common.injection.views.setOnImeActionListener
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.widget.CardButton
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView
import ru.alrevo.personal_account.components.authorization.common.AuthCodeThrough
import ru.alrevo.personal_account.components.authorization.common.IUserInput

class ResetPassCodeController() : BaseAccountConductorView(), ResetPassCodeView {

    @Inject
    protected lateinit var presenter: IResetPassCodePresenter

    private lateinit var etCode: EditText
    private lateinit var rgCodeType: RadioGroup
    private lateinit var btnReceive: Button
    private lateinit var tvTimer: TextView
    private lateinit var btnChangePass: CardButton

    override fun getLayoutId(): Int = R.layout.fg_auth_change_pass_code

    override fun onViewBound(v: ViewGroup) {
        super.onViewBound(v)
        setTitle(R.string.auth_module_change_password)

        etCode = bindView(R.id.etCode)
        rgCodeType = bindView(R.id.rgCodeType)
        btnReceive = bindView(R.id.btnReceiveCode)
        btnChangePass = bindView(R.id.btnChangePass)
        tvTimer = bindView(R.id.tvTimer)

        // Every edit is passed on so the presenter can reassess the entered code.
        etCode.afterTextChanged { code -> presenter.onCodeTextChanged(code) }
        etCode.setOnImeActionListener(EditorInfo.IME_ACTION_SEND) {
            // The keyboard send action only submits when the presenter also implements IUserInput
            // and reports the input correct; otherwise the action does nothing, unlike the change
            // button, which calls changePass directly.
            if ((presenter as? IUserInput)?.isUserInputCorrect() == true) presenter.changePass()
        }
        // Only the SMS and call buttons map to a send type; any other checked id, including -1
        // when the group is cleared, is ignored.
        rgCodeType.setOnCheckedChangeListener({ _, checkedId ->
            if (checkedId == R.id.rbSms)
                presenter.setCodeSendType(AuthCodeThrough.SMS)
            else if (checkedId == R.id.rbCall)
                presenter.setCodeSendType(AuthCodeThrough.CALL)
        })

        // In right-to-left layouts only the SMS button's text is realigned to the right.
        if (rgCodeType.isRtl()) {
            rgCodeType.findViewById<RadioButton>(R.id.rbSms)?.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        }
        btnReceive.setOnClickListener { presenter.receiveCode() }
        btnChangePass.setOnClickListener { presenter.changePass() }
    }

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun initPresenter(): LifeCyclePresenter<*> {
        presenter.attachView(this, params)
        return presenter
    }

    override fun receiveButtonSetText(stringId: Int) {
        btnReceive.text = getString(stringId)
    }

    override fun receiveButtonEnable(enable: Boolean) {
        btnReceive.isEnabled = enable
    }

    override fun enableChangePasswordButton(enable: Boolean) {
        btnChangePass.isEnabled = enable
    }

    override fun timerViewShow(show: Boolean) {}

    override fun timerViewSetText(time: String) {
        tvTimer.text = time
    }

    override fun codeViewClear() {
        etCode.setText("")
    }

    override fun setChecked(type: AuthCodeThrough) {
        // Checking a different button fires the listener set in onViewBound, so this also reports
        // the type back through setCodeSendType.
        rgCodeType.check(type.id)
    }

    /**
     * The presenter is told first, then the base class decides whether the back press was
     * consumed.
     */
    override fun handleBack(): Boolean {
        presenter.handleBackFromController()
        return super.handleBack()
    }
}
