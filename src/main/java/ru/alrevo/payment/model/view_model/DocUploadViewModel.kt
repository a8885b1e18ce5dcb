/*
 * Describes an order by number, amount, currency label and status; both upload flags default to
 * false and can change later.
 */
package ru.alrevo.payment.model.view_model

import ru.alrevo.common.widget.CurrencyTextView

data class DocUploadViewModel(
    val orderNumber   : String,
    val amount        : Double,
    val currencyLabel : CurrencyTextView.CurrencyLabel,
    val status        : HistoryStatus,
    var passportIsUploaded : Boolean = false,
    var cardIsUploaded     : Boolean = false

)
