/*
 * Carries card number, holder and date as plain strings, without parsing or checks.
 */
package ru.alrevo.payment.model.view_model

data class ScanCardModel(
    val cardNumber: String,
    val cardHolder: String,
    val cardDate: String)
