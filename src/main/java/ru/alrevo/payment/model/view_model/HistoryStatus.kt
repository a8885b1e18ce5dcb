/*
 * Maps each history status to string, colour and drawable resource ids from the accountComponent R
 * class.
 */
package ru.alrevo.payment.model.view_model

import ru.alrevo.accountComponent.R

enum class HistoryStatus(val textRes: Int, val colorRes: Int, val imageRes: Int) {
    ACHIEVED(R.string.payment_module_status_achieved, R.color.sdk_pay_better, R.drawable.check),
    DECLINED(R.string.payment_module_status_declined, R.color.sdk_pay_worse, R.drawable.turnoff),
    IN_PROCESSING(R.string.payment_module_status_processing, R.color.sdk_accent_new_50, R.drawable.time),
    /**
     * PLACED and CREATED share all three resources, so they show identically; IN_PROCESSING
     * differs from them only by text.
     */
    PLACED(R.string.payment_module_status_placed, R.color.sdk_accent_new_50, R.drawable.time),
    CREATED(R.string.payment_module_status_placed, R.color.sdk_accent_new_50, R.drawable.time)
}
