/*
 * Shows a PdfDocument row by writing its name into the tvDocName text view, and reports a tap to
 * the listener with the bound item.
 */
package ru.alrevo.personal_account.components.registration.widget.pdf_documents

import android.view.View
import android.widget.TextView
import ru.alrevo.accountComponent.R
import ru.alrevo.common.OnItemClickListener
import ru.alrevo.common.recycler.view_holders.ResponsibleViewHolder

class PdfViewHolder(
    override
    val containerView: View,
    listener: OnItemClickListener<PdfDocument>
) : ResponsibleViewHolder<PdfDocument>(containerView, listener) {

    override fun bindData(data: PdfDocument) {
        super.bindData(data)
        // The TextView is looked up on every bind instead of being kept in a field.
        val name: TextView = containerView.findViewById(R.id.tvDocName)
        name.text = data.name
    }

    override fun onClick(v: View?) {
        listener?.onItemClick(itemData)
    }
}
