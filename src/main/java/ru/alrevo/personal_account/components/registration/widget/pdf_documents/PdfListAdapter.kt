/*
 * Shows PdfDocument items in a list by supplying the i_reg_documents row layout and creating one
 * PdfViewHolder per row, passing it the item click listener.
 */
package ru.alrevo.personal_account.components.registration.widget.pdf_documents

import android.view.View
import ru.alrevo.accountComponent.R
import ru.alrevo.common.OnItemClickListener
import ru.alrevo.common.recycler.adapters.ResponsibleAdapter

class PdfListAdapter(listener: OnItemClickListener<PdfDocument>) : ResponsibleAdapter<PdfViewHolder, PdfDocument>(listener) {
    override fun getLayoutId() = R.layout.i_reg_documents

    override fun createViewHolder(view: View, listener: OnItemClickListener<PdfDocument>) = PdfViewHolder(view, listener)

}
