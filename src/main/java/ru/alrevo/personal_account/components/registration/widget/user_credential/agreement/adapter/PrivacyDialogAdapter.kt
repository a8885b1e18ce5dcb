/*
 * Fills each row of the privacy-document dialog from a PdfDocument, using the i_reg_documents
 * layout: it tints the row icon with the primary color and shows the document name.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential.agreement.adapter

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ru.alrevo.accountComponent.R
import ru.alrevo.common.adapters.BaseListAdapter
import ru.alrevo.common.injection.components.colorFrom
import ru.alrevo.personal_account.components.registration.widget.pdf_documents.PdfDocument

/**
 * Document adapter.
 */
class PrivacyDialogAdapter : BaseListAdapter<View, PdfDocument>() {

    override fun getLayoutId(): Int = R.layout.i_reg_documents

    override fun bindView(view: View, item: PdfDocument) {
        // Both views are looked up as nullable, so a row missing either one is skipped instead of
        // crashing. SRC_ATOP keeps the icon's shape and alpha and replaces only its color.
        view.findViewById<ImageView?>(R.id.imgDocImage)?.setColorFilter(
            colorFrom(view.context, R.color.sdk_primary),
            PorterDuff.Mode.SRC_ATOP
        )
        view.findViewById<TextView?>(R.id.tvDocName)?.apply {
            text = item.name
        }
    }
}
