/*
 * Shows the registration credential screen by binding the widget container, the already-client
 * link and the proceed button, then injecting two presenters and placing a PDF document widget in
 * the bottom sheet. Clicks go to the credential presenter, which fills the container and toggles
 * the proceed button through this view. Views must be bound before injection, and both must happen
 * before the presenter starts.
 */
package ru.alrevo.personal_account.components.registration.user_credential

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import javax.inject.Inject

import kotlinx.android.extensions.LayoutContainer

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.injection.views.enable
import ru.alrevo.common.injection.views.enableLayoutAnimation
import ru.alrevo.common.log.Log
import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.utils.post
import ru.alrevo.common.utils.releaseDateFormatters
import ru.alrevo.common.widget.CardButton
import ru.alrevo.personal_account.common.mvpir.BaseAccountConductorView
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.IPdfDocumentPresenter
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.PdfDocumentView
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget.PdfDocumentWidget

class UCredentialController : BaseAccountConductorView(), IUCredentialView, LayoutContainer {

    override fun getLayoutId() = R.layout.fg_reg_credential

    @Inject
    lateinit var presenter: IUCredentialPresenter

    @Inject
    lateinit var pdfPresenter: IPdfDocumentPresenter

    /**
     * Points the layout container at the root view, so view lookups resolve against the current
     * layout.
     */
    override val containerView: View?
        get() = mainView

    /**
     * This is nullable so it can be dropped in onDestroyView, which means the PDF presenter holds
     * it only between initComponent and teardown.
     */
    private var pdfView: PdfDocumentView? = null

    private lateinit var credentialWidgetContainer: ViewGroup

    private lateinit var tvAlreadyClient: TextView

    private lateinit var btnProceedRegistration: CardButton

    override fun onViewBound(view: ViewGroup) {
        super.onViewBound(view)
        Log.e(this, "onViewBound")
        setTitle(R.string.auth_module_registration)

        credentialWidgetContainer = view.findViewById(R.id.credentialWidgetContainer)
        tvAlreadyClient = view.findViewById(R.id.btnAlreadyClient)
        btnProceedRegistration = view.findViewById(R.id.btnProceedRegistration)

        credentialWidgetContainer.enableLayoutAnimation()

        btnProceedRegistration.setOnClickListener {
            presenter.onContinueSubmit()
        }
    }

    override fun initComponent() {
        Log.e(this, "initComponent")
        // Injection has to come first because the listener and the PDF widget need the presenters,
        // and tvAlreadyClient must already be bound by onViewBound.
        ComponentHolder.getAccountComponent().inject(this)
        tvAlreadyClient.setOnClickListener { presenter.routeToLogin() }

        val bottomSheet = mainView.findViewById<ViewGroup>(R.id.bottomSheet)
        val scrollView = mainView.findViewById<ScrollView>(R.id.scrollView)
        pdfView = PdfDocumentWidget(bottomSheet, scrollView, pdfPresenter)
        pdfPresenter.attachView(pdfView!!)
    }

    override fun initPresenter(): LifeCyclePresenter<*> {
        Log.e(this, "initPresenter")
        // The view is attached before the widgets are added, and init is deferred through
        // post(150) so that it runs only after addWidget has returned.
        presenter.attachView(this, params)
        presenter.addWidget(credentialWidgetContainer, actInteractor)
        post(150) { presenter.init() }
        return presenter
    }

    override fun enableProceedRegistrationButton(enable: Boolean) {
        Log.e(this, "enableProceedRegistrationButton $enable")
        btnProceedRegistration.enable(enable)
    }

    override fun handleBack(): Boolean {
        // Records the cancellation event before the base class decides how back is handled.
        ATrack.track(TrackerEvent("Registration", "Cancelled"))
        return super.handleBack()
    }

    override fun onDestroyView(view: View) {
        Log.e(this, "detachView")
        // Detaches the PDF presenter and drops the widget before the base teardown, so neither
        // outlives this view.
        pdfPresenter.detachView()
        pdfView = null
        releaseDateFormatters()
        super.onDestroyView(view)
    }
}
