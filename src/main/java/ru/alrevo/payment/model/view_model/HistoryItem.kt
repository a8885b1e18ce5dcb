/*
 * Describes one history entry; amount is a Double and the modification date a plain String, all
 * fields mutable.
 */
package ru.alrevo.payment.model.view_model

import ru.alrevo.common.widget.CurrencyTextView

data class HistoryItem(
    var transferType    : String,
    var status          : HistoryStatus,
    var dateModified    : String,
    var amount          : Double,
    var currencyLabel        : CurrencyTextView.CurrencyLabel,
    var orderNumber     : String
)
