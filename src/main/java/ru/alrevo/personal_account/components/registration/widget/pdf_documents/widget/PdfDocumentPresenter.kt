/*
 * Loads the locale's PDF document list when a view attaches and keeps the expanded flag across
 * attaches. It toggles the flag on selector clicks and opens a document's URL through the view's
 * context.
 */
package ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget

import ru.alrevo.AppConfig
import ru.alrevo.common.injection.components.openWebView
import ru.alrevo.common.mvpir.BasePresenter
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocument
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocumentFactory

class PdfDocumentPresenter(
        private val appConfig: AppConfig
) : BasePresenter<PdfDocumentView>(), IPdfDocumentPresenter {

    /**
     * Because the flag lives in the presenter, a re-attached view gets the arrow rotated to match
     * it in didAttachView.
     */
    private var widgetIsExpand: Boolean = false

    override fun didAttachView() {
        super.didAttachView()
        // view!! throws if this runs while no view is attached.
        val docList = PdfDocumentFactory.getPdfDocuments(view!!.context, appConfig.localeApp)
        view?.rotateSelector(widgetIsExpand)
        view?.updateDocumentList(docList)
    }

    override fun onSelectorClicked() {
        widgetIsExpand = !widgetIsExpand
        view?.showDocuments(widgetIsExpand)
        view?.rotateSelector(widgetIsExpand)
    }

    /**
     * Yields Unit when no view is attached.
     */
    override fun onDocumentClicked(document: PdfDocument) = view?.context?.openWebView(document.downloadUrl) ?: Unit
}
