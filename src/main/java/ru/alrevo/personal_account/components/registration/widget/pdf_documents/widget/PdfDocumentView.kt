/*
 * Defines the view contract for the PDF document widget. Every IAuthView callback the widget does
 * not use gets an empty default, so an implementation only supplies the context, visibility, arrow
 * and list members.
 */
package ru.alrevo.personal_account.components.registration.widget.pdf_documents.widget

import android.content.Context

import ru.alrevo.common.mvpir.IAuthView
import ru.alrevo.common.mvpir.ViewMessageType
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocument

interface PdfDocumentView : IAuthView {

    val context: Context

    fun showDocuments(show: Boolean)

    fun rotateSelector(expand: Boolean)

    fun updateDocumentList(documents: List<PdfDocument>)

    override fun destroyView() {}

    override fun onEmptyData() {}

    override fun showKeyboard(show: Boolean) {}

    /**
     * Returns an empty string for any id instead of looking up a resource.
     */
    override fun getString(stringId: Int) = ""

    override fun showMessage(message: String, messageId: Int, type: ViewMessageType) {}

    override fun onError(message: String, messageId: Int, type: ViewMessageType) {}

    override fun showLoadingView(show: Boolean) {}
}
