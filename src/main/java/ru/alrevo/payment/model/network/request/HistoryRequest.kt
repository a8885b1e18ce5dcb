/*
 * Immutable request for one page of an account's history, sized by perPage.
 */
package ru.alrevo.payment.model.network.request

data class HistoryRequest(
    val page: Int,
    val perPage: Int,
    val account: String
)
