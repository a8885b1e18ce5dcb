/*
 * Shows a screen where the user asks for a confirmation code, types it in and submits it for one
 * of three change operations. In onCreate the fragment reads the operation type, its data and a
 * toolbar flag from its arguments and hands them to the injected presenter. onViewCreated then
 * attaches the fragment as the presenter's view and connects the radio group, the buttons and the
 * code text stream to presenter calls. The presenter answers through showTimer, showCaptcha,
 * showErrorMsg and showProgress. onDestroyView stops the text subscription and the timer, and
 * onDetach detaches the presenter and releases the injection component.
 */
package ru.alrevo.common.toolsFragments.fragments.confirmationCode

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.fg_personal_get_code.*
import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.components.ConfirmationDialogButton
import ru.alrevo.common.injection.components.createSdkDialog
import ru.alrevo.common.injection.views.enable
import ru.alrevo.common.toolsFragments.fragments.captcha.CaptchaDialogBuilder
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.CodeReceiveMethod
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.ConfirmationCodeType
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.IConfirmationCodeData
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.LeverageData
import ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode.PasswordData
import ru.alrevo.common.utils.config

class ConfirmationCodeFragment : Fragment(), IConfirmationCodeView {

    /**
     * Only passed to the presenter in onViewCreated, so setResultListener must be called before
     * the view is created for the presenter to receive it.
     */
    private var mCallback: ((Boolean) -> Unit)? = null
    private var mHasToolbarArrow: Boolean = false

    override fun setResultListener(callback: (Boolean) -> Unit) {
        mCallback = callback
    }

    @Inject
    lateinit var presenterImpl: IConfirmationCodePresenter

    /**
     * Starts out already disposed, so onDestroyView has nothing to dispose if the subscription was
     * never made.
     */
    private var inputCodeDisposable: Disposable = Disposables.disposed()

    /**
     * Only the minute and second fields of the remaining time are shown on the countdown label.
     */
    private val dateFormat = SimpleDateFormat("mm:ss", Locale.US)

    private var mTimer: CountDownTimer? = null

    override fun showTimer(time: Long) {
        tv_timer_desc.visibility = View.VISIBLE
        btnReceiveCode.enable(false)
        // Ticks once a second and keeps the receive button disabled until onFinish hides the label
        // and enables it again.
        mTimer = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                tv_timer_desc.visibility = View.INVISIBLE
                btnReceiveCode.enable(true)
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_timer_desc.text =
                    String.format(getString(R.string.code_sending_desc), getTimeFromMs(millisUntilFinished))
            }
        }
        mTimer?.start()
    }

    override fun showCaptcha(url: String) {
        // The non-null assertion throws if the fragment is no longer attached, and the entered
        // captcha is passed straight back to the presenter.
        CaptchaDialogBuilder(context!!).showCaptcha(url) {
            presenterImpl.captchaReceived(it)
        }
    }

    private fun getTimeFromMs(ms: Long): String {
        return dateFormat.format(Date(ms))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(
            R.layout.fg_personal_get_code,
            container, false
        )

    override fun showErrorMsg(errMsg: String) {
        Snackbar.make(cl_root, errMsg, Snackbar.LENGTH_SHORT).config().show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenterImpl.attachView(this)
        presenterImpl.setResultListener(mCallback)
        initToolbar()
        // The checked radio id is mapped to a receive method, and any other id is ignored.
        rg_container?.setOnCheckedChangeListener { radioGroup, i ->
            when {
                i == R.id.rb_sms -> presenterImpl.setReceiveMethod(CodeReceiveMethod.SMS)
                i == R.id.rb_email -> presenterImpl.setReceiveMethod(CodeReceiveMethod.CALL)
            }
        }
        // These set up listeners and titles, and the title depends on presenterImpl.currentType
        // having been set earlier in setupArg.
        noAccessToPhoneNumber()
        addCodeChangeListener()
        btnReceiveCode?.setOnClickListener { presenterImpl.btnReceiveClicked() }
        changeBtnTitle()
        btn_change?.setOnClickListener {
            // Sends the typed code, or an empty string when the field or its text is missing.
            presenterImpl.btnChangeClicked(etCode?.text?.toString() ?: "")
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun noAccessToPhoneNumber() {
        val spannable =
            SpannableString(getString(R.string.auth_module_confirm_code_phone_unavailable))
        // The underline spans the whole text, from index 0 to its length.
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
        tvNoAccess.text = spannable
        tvNoAccess.setOnClickListener {
            val message = getString(R.string.auth_module_confirm_code_phone_unavailable_message)
            // Builds a dialog with an empty title and a single Ok button that only dismisses it;
            // the second button slot is left null.
            context?.createSdkDialog(
                "",
                message,
                ConfirmationDialogButton("Ok") { dialog -> dialog.dismiss() },
                null,
                R.style.SdkAlertDialog
            )?.show()
        }
    }

    private fun changeBtnTitle() {
        // The when covers every ConfirmationCodeType with no else branch, so adding a type breaks
        // compilation here and in initToolbar until it is handled.
        val res = when (presenterImpl.currentType) {
            ConfirmationCodeType.CHANGE_LEVERAGE -> R.string.auth_module_my_alrevo_confirm_button_title
            ConfirmationCodeType.CHANGE_PHONE_PASS -> R.string.auth_module_change_password_phone_description
            ConfirmationCodeType.CHANGE_ACCOUNT_PASS -> R.string.auth_module_change_password_trade_account_description
        }
        btn_change?.text = getString(res)
    }

    private fun initToolbar() {
        // The toolbar is left untouched unless the argument asked for it; a missing key reads as
        // false.
        if(!mHasToolbarArrow) return
        val res = when (presenterImpl.currentType) {
            ConfirmationCodeType.CHANGE_LEVERAGE -> R.string.auth_module_my_alrevo_confirm_title
            ConfirmationCodeType.CHANGE_PHONE_PASS -> R.string.auth_module_change_password_phone_title
            ConfirmationCodeType.CHANGE_ACCOUNT_PASS -> R.string.auth_module_change_password_trade_account_title
        }
        tb_receive_code?.title = getString(res)
        tb_receive_code?.setNavigationIcon(R.drawable.ic_arrow_back)
        tb_receive_code?.setNavigationOnClickListener { activity?.onBackPressed() }
        // Looked up by id and null-checked, so layouts without this view are skipped silently.
        view?.findViewById<View>(R.id.tv_receive_code_back)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { activity?.onBackPressed() }
        }
    }

    private fun addCodeChangeListener() {
        // Each text change becomes a non-empty check, and retry resubscribes after an error so the
        // button state keeps following the field.
        inputCodeDisposable = RxTextView.textChanges(etCode)
            .map { code -> code.isNotEmpty() }
            .retry()
            .subscribe { isCodeAvailable ->
                btn_change.enable(isCodeAvailable)
            }
    }

    override fun onDestroyView() {
        if (!inputCodeDisposable.isDisposed) {
            inputCodeDisposable.dispose()
        }
        mTimer?.cancel()
        super.onDestroyView()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Injection happens here, before onCreate, because setupArg already calls presenterImpl.
        ComponentHolder.getToolsComponent().inject(this)
    }

    override fun onDetach() {
        presenterImpl.detachView()
        mTimer?.cancel()
        // The component is destroyed only after the presenter has dropped its view reference.
        ComponentHolder.destroyToolsComponent()
        super.onDetach()
    }

    override fun showProgress(isShowed: Boolean) {
        // While progress is shown the change button is disabled, and hiding progress enables it
        // again.
        btn_change?.enable(!isShowed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupArg()
    }

    private fun setupArg() {
        arguments?.let {
            mHasToolbarArrow = it.getBoolean(HAS_TOOLBAR_ARROW)
        }
        // Both DATA and TYPE must be present, so a fragment created without newInstance fails
        // immediately.
        if (arguments == null ||
            !arguments!!.containsKey(DATA) ||
            !arguments!!.containsKey(TYPE)
        ) {
            throw IllegalStateException("Type must be initialized")
        }
        val type =
            ConfirmationCodeType.valueOf(arguments?.getString(TYPE) ?: "")
        // Each type expects its own Parcelable class under DATA: LeverageData for leverage and
        // PasswordData for both password types.
        val data: IConfirmationCodeData = when (type) {
            ConfirmationCodeType.CHANGE_LEVERAGE -> arguments?.getParcelable<LeverageData>(DATA)
                ?: throw IllegalStateException("CHANGE_LEVERAGE data must be initialized")
            ConfirmationCodeType.CHANGE_ACCOUNT_PASS -> arguments?.getParcelable<PasswordData>(DATA)
                ?: throw IllegalStateException("CHANGE_ACCOUNT_PASS data must be initialized")
            ConfirmationCodeType.CHANGE_PHONE_PASS ->  arguments?.getParcelable<PasswordData>(DATA)
                ?: throw IllegalStateException("CHANGE_PHONE_PASS data must be initialized")
        }
        // Gives the data to the presenter before the view is attached in onViewCreated.
        presenterImpl.setArgData(data, type)
    }

    companion object {

        /**
         * Bundle keys shared by newInstance and setupArg.
         */
        private const val TYPE = "confirmation_code_type"
        private const val HAS_TOOLBAR_ARROW = "has_toolbar_arrow"
        private const val DATA = "confirmation_code_data"

        @JvmStatic
        fun newInstance(
            type: ConfirmationCodeType,
            hasToolbarArrow: Boolean = true,
            data: IConfirmationCodeData
        ) = ConfirmationCodeFragment().apply {
            // The data is cast to Parcelable, so an IConfirmationCodeData that is not Parcelable
            // throws ClassCastException here.
            arguments = Bundle().apply {
                putString(TYPE, type.name)
                putBoolean(HAS_TOOLBAR_ARROW, hasToolbarArrow)
                putParcelable(DATA, data as Parcelable)
            }
        }

    }
}
