/*
 * Bundles a list of payment types with payment data for one activity.
 */
package ru.alrevo.payment.model.view_model

import ru.alrevo.payment.model.network.response.PaymentData

data class ActivityViewModel(
        val types: ArrayList<PaymentType>,
        val paymentData: PaymentData
)
