/*
 * Holds a spinner row's text fields and a header flag, all mutable.
 */
package ru.alrevo.payment.model.view_model

data class DstSpinnerItem(
    var methodType      : String,
    var accName         : String,
    var typeDisplayName : String,
    var amount          : String,
    var isHeader        : Boolean
)
