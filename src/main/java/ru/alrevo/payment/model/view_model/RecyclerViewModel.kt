/*
 * Holds one list row: a payment type and whether it is selected, both reassignable.
 */
package ru.alrevo.payment.model.view_model

data class RecyclerViewModel(var isChecked: Boolean, var type: PaymentType)
