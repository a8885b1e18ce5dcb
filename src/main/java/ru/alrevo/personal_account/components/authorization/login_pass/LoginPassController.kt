/*
 * Shows the login/password form, forwards every button press and text edit to an injected
 * ILoginPassPresenter, and applies the presenter's replies through enableLoginButton, setLoginText
 * and setPasswordText. onViewBound registers a keyboard-visibility listener, binds the views and
 * wires them up in setupViews. onDestroyView unregisters that listener. The logo is hidden while
 * the keyboard is up or as soon as a field is touched. The login button starts disabled, and only
 * the presenter turns it on.
 */
package ru.alrevo.personal_account.components.authorization.login_pass

import android.support.design.widget.TextInputLayout
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import javax.inject.Inject

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.afterTextChanged
import ru.alrevo.common.injection.views.capsAndUnderline
import ru.alrevo.common.injection.views.setOnImeActionListener
import ru.alrevo.common.injection.views.show
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.widget.CardButton
import ru.alrevo.personal_account.common.keyboard.KeyboardEventHandler
import ru.alrevo.personal_account.common.keyboard.OnKeyboardVisibilityListener
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView
import ru.alrevo.personal_account.components.authorization.common.IUserInput

class LoginPassController : BaseAccountConductorView(), ILoginPassView {
    override fun getLayoutId() = R.layout.fg_auth_login_password
    /**
     * Filled by initComponent; initPresenter reads it, so injection must come first or the
     * lateinit access throws.
     */
    @Inject protected lateinit var presenter: ILoginPassPresenter
    private lateinit var btnLogin: CardButton
    private lateinit var btnRegistration: Button
    private lateinit var etLogin: EditText
    private lateinit var etPass: EditText
    private lateinit var tilLogin: TextInputLayout
    private lateinit var tilPass: TextInputLayout
    private lateinit var forgotPassword: TextView
    private lateinit var imgLogo: ImageView

    /**
     * Stays null when no activity is attached at bind time; onDestroyView unregisters it only if
     * it was created.
     */
    private var keyboardEventHandler: KeyboardEventHandler? = null

    override fun onViewBound(view: ViewGroup) {
        super.onViewBound(view)
        activity?.let { activity ->
            keyboardEventHandler = KeyboardEventHandler().apply {
                // The logo is hidden while the keyboard is on screen
                registerEventListener(activity, object: OnKeyboardVisibilityListener {
                    override fun onKeyboardShow() {
                        // Posting queues the visibility change on the logo view's message queue
                        // instead of running it inside the listener callback.
                        imgLogo.post { imgLogo.show(false) }
                    }

                    override fun onKeyboardHidden() {
                        imgLogo.post { imgLogo.show(true) }
                    }
                })
            }
        }

        setTitle(R.string.auth_module_authorization)
        btnLogin = bindView(R.id.login)
        btnRegistration = bindView(R.id.register)
        etLogin = bindView(R.id.etLogin)
        etPass = bindView(R.id.etPassword)
        tilLogin = bindView(R.id.tilLogin)
        tilPass = bindView(R.id.tilPassword)
        forgotPassword = bindView(R.id.forgotPassword)
        imgLogo = bindView(R.id.imgLogo)

        // Must follow the bindView calls, since setupViews reads every lateinit view.
        setupViews()
    }

    private fun setupViews() {
        btnLogin.setOnClickListener { presenter.login() }

        btnRegistration.setOnClickListener { presenter.registration() }

        etLogin.afterTextChanged { presenter.onLoginTextChanged(it) }
        etPass.afterTextChanged { presenter.onPasswordTextChanged(it) }

        etPass.setOnImeActionListener(EditorInfo.IME_ACTION_SEND) {
            // If the presenter does not implement IUserInput, the cast yields null and the check
            // below is false, so the Send key does nothing.
            val logInComponent = (presenter as? IUserInput)
            if (logInComponent?.isUserInputCorrect() == true) {
                presenter.login()
            }
        }

        forgotPassword.capsAndUnderline()
        forgotPassword.setOnClickListener { presenter.forgotPassword() }

        // Hides the logo on the first touch, before the keyboard listener reports the keyboard as
        // shown.
        etLogin.editTextHidesLogoPerTap()
        etPass.editTextHidesLogoPerTap()

        // Stays disabled until the presenter calls enableLoginButton(true).
        btnLogin.isEnabled = false
    }

    private fun EditText.editTextHidesLogoPerTap() {
        setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                imgLogo.show(false)
            }
            // Returning false leaves the touch unconsumed, so the EditText still handles focus and
            // cursor placement.
            false
        }
    }

    override fun onDestroyView(view: View) {
        activity?.let { activity ->
            keyboardEventHandler?.unregister(activity)
        }
        super.onDestroyView(view)
    }

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }
    override fun initPresenter(): LifeCyclePresenter<*> {
        // Attaches this view with the controller's params, then hands the presenter back so the
        // base class can drive its lifecycle.
        presenter.attachView(this, params)
        return presenter
    }

    override fun enableLoginButton(enable: Boolean) {
        btnLogin.isEnabled = enable
    }

    override fun setLoginText(text: String) {
        etLogin.setText(text)
    }

    override fun setPasswordText(text: String) {
        etPass.setText(text)
    }

}
