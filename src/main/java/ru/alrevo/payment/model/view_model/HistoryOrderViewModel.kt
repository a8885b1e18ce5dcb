/*
 * Pairs a HistoryItem with an Int pair stored as coordinate.
 */
package ru.alrevo.payment.model.view_model

data class HistoryOrderViewModel(
    var item : HistoryItem,
    var coordinate : Pair<Int, Int>
)
