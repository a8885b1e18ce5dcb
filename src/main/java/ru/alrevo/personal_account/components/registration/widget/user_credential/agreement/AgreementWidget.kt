/*
 * Drives the registration step where the user accepts the client agreement. A checkbox sets the
 * shared isWidgetValid flag, which isValid and getData report. Tapping the personal-data icon
 * opens a dialog that lists privacy PDF documents. Picking one sends an analytics event and opens
 * the document's URL with an ACTION_VIEW intent, so an external app shows it.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.agreement

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.ActivityInteractor
import ru.alrevo.common.adapters.BaseListAdapter
import ru.alrevo.common.injection.components.safeStartActivity
import ru.alrevo.common.injection.components_sdk.localeIsRu
import ru.alrevo.common.injection.views.show
import ru.alrevo.common.log.Log
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocument
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocumentFactory
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.agreement.adapter.PrivacyDialogAdapter

/**
 * Class that works with user agreement data.
 */
class AgreementWidget(parent: ViewGroup,
                      private val actInteractor: ActivityInteractor?) : AbstractCredentialWidget(parent) {

    override fun initComponent() {
        ComponentHolder.getAccountComponent().inject(this)
    }

    override fun initWidget() {
        initCheckedTextView()

        containerView.findViewById<ImageView>(R.id.imgPersonalData).setOnClickListener {
            // The document list is rebuilt from PdfDocumentFactory each time the icon is tapped.
            openPdfListDialog()
        }
    }

    private val isRuLocale = localeIsRu(appConfig)

    private val pdfDocument: PdfDocument by lazy { PdfDocumentFactory.getClientAgreement(appConfig.localeApp) }


    private fun openPdfListDialog() {
        val adapter = getAdapter(isRuLocale)
        val builder = AlertDialog.Builder(context, R.style.SdkAlertDialog)
        // The index i the dialog passes back is the row position, so adapter.getItem(i) is the
        // exact document the user tapped.
        builder.setAdapter(adapter) { _, i ->
            val document = adapter.getItem(i)

            ATrack.track(TrackerEvent("Registration", "Open Document").
                    withValues("Document name", document.eventName))

            openWebView(document.downloadUrl)
        }
        builder.show()
    }

    private fun initCheckedTextView() {
        val layout = containerView.findViewById<android.support.constraint.ConstraintLayout>(R.id.checkedAgreementContainer)
        layout.show(true)

        // The agreement always starts unchecked and invalid, and restore does nothing, so the user
        // must tick the box again each time the widget is built.
        isWidgetValid = false
        containerView.findViewById<CheckBox>(R.id.chbAgreement).isChecked = isWidgetValid

        // Each toggle copies the new state into isWidgetValid and reports it to the listener, if
        // one is set.
        containerView.findViewById<CheckBox>(R.id.chbAgreement).setOnCheckedChangeListener { _, isChecked ->
            isWidgetValid = isChecked
            listener?.onValidStateChanged(isWidgetValid)
        }
    }

    override fun isValid(): Boolean {
        return isWidgetValid
    }

    override fun getData(): Map<String, Any> {
        //accept the agreement
        widgetValues["isClientAgreed"] = isWidgetValid

        return widgetValues
    }

    /**
     * An empty key, since this widget restores nothing from preferences.
     */
    override val textFieldPreferenceKey: String get() = ""

    override fun restore() {
        // do nothing
    }


    private fun getAdapter(isRuLocale: Boolean): BaseListAdapter<View, PdfDocument> {
        val adapter = PrivacyDialogAdapter()

        // The items come from the app locale in appConfig, so the dialog lists the documents for
        // the current language.
        adapter.setItemList(
                PdfDocumentFactory.getPrivacy(
                        context = context,
                        locale = appConfig.localeApp
                )
        )

        return adapter
    }

    /**
     * Open documents in an external viewer.
     */
    private fun openWebView(url: String) {
        try {
            // If there is no interactor, or its activity reference is null or has been cleared,
            // nothing is opened and no error is shown.
            actInteractor?.getActivityContext()?.get()?.run {
                safeStartActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } catch (e: ActivityNotFoundException) {
            // An ActivityNotFoundException that reaches here, meaning no app can open the URL, is
            // logged and shown to the user as a toast.
            Log.e(this, e)

            actInteractor?.showToastMessage(e.localizedMessage)
        }
    }
}
