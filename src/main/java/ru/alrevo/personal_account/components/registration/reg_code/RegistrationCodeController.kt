/*
 * Binds the registration-code screen's widgets and forwards user input to the injected presenter,
 * which calls back through the RegistrationCodeView methods below. initComponent injects
 * dependencies and attaches a PDF document widget to its own presenter. initPresenter then
 * attaches the main presenter with the screen params. onViewBound looks up the views, groups the
 * SMS and email radio buttons and wires clicks, text changes and the newsletter checkbox to
 * presenter calls. On destroy, the PDF presenter is detached and the radio group releases its
 * views before the base class finishes teardown.
 */
package ru.alrevo.personal_account.components.registration.reg_code

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import javax.inject.Inject
import kotlinx.android.extensions.LayoutContainer
import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.components.DialogButton
import ru.alrevo.common.injection.components.createOkCancelDialog
import ru.alrevo.common.injection.views.afterTextChanged
import ru.alrevo.common.injection.views.enable
import ru.alrevo.common.injection.views.enableLayoutAnimation
import ru.alrevo.common.injection.views.requestFocusAndMoveCursor
import ru.alrevo.common.injection.views.setTextFromHtml
import ru.alrevo.common.injection.views.show
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.widget.CardButton
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView
import ru.alrevo.personal_account.components.registration.widget.RadioGroupContainer
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.IPdfDocumentPresenter
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.PdfDocumentView
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.PdfDocumentWidget

class RegistrationCodeController : BaseAccountConductorView(), RegistrationCodeView, LayoutContainer {

    /**
     * Kotlin Android Extensions resolves synthetic view lookups against this container, so they
     * work only while mainView is set.
     */
    override val containerView: View? get() = mainView
    override fun getLayoutId(): Int = R.layout.fg_reg_code


    /**
     * Both presenters are filled by inject in initComponent. Touching them before that throws,
     * because they are lateinit.
     */
    @Inject lateinit var presenter: IRegistrationCodePresenter
    @Inject lateinit var pdfPresenter: IPdfDocumentPresenter
    /**
     * Set in initComponent and cleared in onDestroyView.
     */
    private var pdfView: PdfDocumentView? = null


    /**
     * These views are assigned in onViewBound and are valid only between that call and view
     * destruction.
     */
    private lateinit var rbSms: RadioButton
    private lateinit var rbEmail: RadioButton
    private lateinit var registrationCodeContainer: ViewGroup
    private lateinit var etCode: EditText
    private lateinit var chbAgreeEmail: CheckBox
    private lateinit var btnReceiveCode: Button
    private lateinit var btnStartWork: CardButton
    private lateinit var tvReceiveCodeThrough: TextView
    private lateinit var tvTimer: TextView
    private lateinit var tvAgreement: TextView

    private lateinit var rgContainer: RadioGroupContainer


    override fun onViewBound(view: ViewGroup) {
        super.onViewBound(view)
        setTitle(R.string.auth_module_registration)

        rbSms = bindView(R.id.rbSms)
        rbEmail = bindView(R.id.rbEmail)
        registrationCodeContainer = bindView(R.id.registrationCodeContainer)
        etCode = bindView(R.id.etCode)
        chbAgreeEmail = bindView(R.id.chbAgreeEmail)
        btnReceiveCode = bindView(R.id.btnReceiveCode)
        btnStartWork = bindView(R.id.btnStartWork)
        tvReceiveCodeThrough = bindView(R.id.tvReceiveCodeThrough)
        tvTimer = bindView(R.id.tvTimer)
        tvAgreement = bindView(R.id.tvAgreement)


        // Each radio button maps to one RegCodeThrough value, so selecting it reports the chosen
        // delivery channel to the presenter.
        rgContainer = RadioGroupContainer().apply {
            addView(rbSms) { presenter.onSendCodeTypeChanged(RegCodeThrough.SMS) }
            addView(rbEmail) { presenter.onSendCodeTypeChanged(RegCodeThrough.EMAIL) }
        }

        // Animates layout changes in the code container, such as the timer view being shown or
        // hidden.
        registrationCodeContainer.enableLayoutAnimation()

        btnReceiveCode.setOnClickListener { presenter.receiveCode() }
        etCode.afterTextChanged { presenter.onCodeTextChanged(it) }
        chbAgreeEmail.setOnCheckedChangeListener { _, isChecked ->
            presenter.onNewsLetterAllowStateChanged(isChecked)
        }
        btnStartWork.setOnClickListener { presenter.register() }
    }


    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)

        // The widget wraps the bottom sheet and scroll view, and its presenter is attached to it
        // right away.
        pdfView = PdfDocumentWidget(
                bindView(R.id.bottomSheet),
                bindView(R.id.scrollView),
                pdfPresenter)
        pdfPresenter.attachView(pdfView!!)
    }


    override fun initPresenter(): LifeCyclePresenter<*> {
        // Passes the screen params along with the view so the presenter can read its inputs on
        // attach.
        presenter.attachView(this, params)
        return presenter
    }

    /**
     * The text is rendered as HTML, so markup from the presenter shows as formatted text.
     */
    override fun setTextSendCodeThrough(text: String) = tvReceiveCodeThrough.setTextFromHtml(text)


    override fun setTextOfReceivingMethod(text: String) = tvAgreement.setTextFromHtml(text)


    override fun receiveButtonSetText(stringId: Int) {
        btnReceiveCode.text = getString(stringId)
    }

    override fun receiveButtonEnable(enable: Boolean) = btnReceiveCode.enable(enable)
    override fun timerViewShow(show: Boolean) = tvTimer.show(show)
    override fun codeViewRequestFocus() = etCode.requestFocusAndMoveCursor()
    override fun enableStartWorkButton(enable: Boolean) = btnStartWork.enable(enable)
    override fun timerViewSetText(time: String) {
        tvTimer.text = time
    }

    /**
     * Selects the radio button through the type's id, which rgContainer matches against the
     * buttons added in onViewBound.
     */
    override fun setChecked(type: RegCodeThrough) {
        rgContainer.setChecked(type.id)
    }

    override fun codeViewClear() = etCode.setText("")
    /**
     * Reads a string resource rather than a color resource, so colorId must name a string holding
     * the hex value.
     */
    override fun getHexColor(colorId: Int): String {
        var color: String = ""
        with(mainView.context) {
            color = resources.getString(colorId)
        }
        return color
    }

    override fun showAlreadyClientDialog(message: String, confirm: () -> Unit, decline: () -> Unit) {
        // If activityContext yields null, no dialog appears and neither callback runs.
        actInteractor.activityContext.get()?.createOkCancelDialog(
                title = "",
                message = message,
                okButton = DialogButton(getString(R.string.auth_module_continue), confirm),
                cancelButton = DialogButton(getString(R.string.auth_module_cancel_btn_descr), decline)
        )?.show()
    }


    override fun onDestroyView(view: View) {
        // The PDF presenter is detached first, so it no longer holds the widget once the views go
        // away.
        with(pdfPresenter) {
            detachView()
            pdfView = null
        }
        // Releases the radio buttons held by the group before super tears down the view hierarchy.
        rgContainer.releaseViews()
        super.onDestroyView(view)
    }
}
