/*
 * Wraps history items in a mutable ArrayList that callers can change.
 */
package ru.alrevo.payment.model.view_model

data class HistoryViewModel(
   val    items : ArrayList<HistoryItem>
)
