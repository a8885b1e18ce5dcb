package ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget

import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocument

/**
 * Presenter of the documents footer of the registration screens.
 */
interface IPdfDocumentPresenter : LifeCyclePresenter<PdfDocumentView> {
    /**
     * Expands or collapses the document list.
     */
    fun onSelectorClicked()

    /**
     * Opens the document outside the app.
     */
    fun onDocumentClicked(document: PdfDocument)
}
