/*
 * Mutable request body with two string fields, both defaulting to empty.
 */
package ru.alrevo.payment.model.network.request

data class AddNewCardRequest(
    var VWID: String = "",
    var DATA: String = ""
)
