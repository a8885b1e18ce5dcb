/*
 * Screen where a user who must change the password requests a confirmation code by SMS or by call,
 * then enters it. onViewBound binds the views and forwards typing, radio choices and button clicks
 * to the injected presenter. The presenter calls back through the setters below to update the
 * buttons, the timer text and the code field. initComponent must inject presenter before
 * initPresenter attaches this view, because presenter is lateinit.
 */
package ru.alrevo.personal_account.components.authorization.change_pass.forced.code

import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.view.ViewGroup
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

class ChPassCodeController : BaseAccountConductorView(), ChPassCodeView {

    override fun getLayoutId() = R.layout.fg_auth_change_pass_code

    @Inject protected lateinit var presenter: IChPassCodePresenter

    private lateinit var etCode: EditText
    private lateinit var rgCodeType: RadioGroup
    private lateinit var btnReceive: Button
    private lateinit var btnChangePass: CardButton
    private lateinit var tvTimer: TextView

    override fun onViewBound(view: ViewGroup) {
        super.onViewBound(view)

        setTitle(R.string.auth_module_change_password)

        etCode = bindView(R.id.etCode)
        rgCodeType = bindView(R.id.rgCodeType)
        btnReceive = bindView(R.id.btnReceiveCode)
        btnChangePass = bindView(R.id.btnChangePass)
        tvTimer = bindView(R.id.tvTimer)

        // Every edit is reported, so the presenter can keep the change button disabled until a
        // non-empty code is typed after a send.
        etCode.afterTextChanged { presenter.onCodeTextChanged(it) }
        // The keyboard Send action calls changePass only when the presenter implements IUserInput
        // and reports the input as correct, while the button at 67 calls it directly.
        etCode.setOnImeActionListener(EditorInfo.IME_ACTION_SEND) {
            val presenter = presenter
            if (presenter is IUserInput && (presenter as IUserInput).isUserInputCorrect)
                this@ChPassCodeController.presenter.changePass()
        }

        // Only the two known radio ids map to a send type; any other id leaves the presenter's
        // current choice unchanged.
        rgCodeType.setOnCheckedChangeListener { due, checkedId ->
            when (checkedId) {
                R.id.rbSms -> presenter.setCodeSendType(AuthCodeThrough.SMS)
                R.id.rbCall -> presenter.setCodeSendType(AuthCodeThrough.CALL)
            }
        }
        // In right-to-left layouts only the SMS option's text is forced to the right and
        // vertically centred.
        if (rgCodeType.isRtl) {
            val sms = rgCodeType.findViewById<RadioButton>(R.id.rbSms)
            if (sms != null) sms.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        }


        btnReceive.setOnClickListener{ presenter.receiveCode() }
        btnChangePass.setOnClickListener { presenter.changePass() }
    }

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    /**
     * Attaches this view together with the screen params, from which the presenter reads and
     * removes the password, and returns it typed as a lifecycle presenter.
     */
    override fun initPresenter() = presenter.apply { attachView(this@ChPassCodeController, params) } as LifeCyclePresenter<*>

    override fun receiveButtonSetText(stringId: Int) {
        btnReceive.text = getString(stringId)
    }
    override fun receiveButtonEnable(enable: Boolean) {
        btnReceive.isEnabled = enable
    }
    override fun enableChangePasswordButton(enable: Boolean) {
        btnChangePass.isEnabled = enable
    }
    override fun timerViewSetText(time: String) {
        tvTimer.text = time
    }
    override fun timerViewShow(show: Boolean) {
    }
    override fun codeViewClear() {
        etCode.setText("")
    }
    override fun setChecked(type: AuthCodeThrough) {
        rgCodeType.check(type.id)
    }
}
