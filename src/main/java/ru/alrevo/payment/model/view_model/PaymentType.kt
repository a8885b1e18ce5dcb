/*
 * Enumerates payment methods, each with an identifier string, drawables for its unchecked and
 * checked states, and a title string resource.
 */
package ru.alrevo.payment.model.view_model

import ru.alrevo.accountComponent.R

enum class PaymentType(val typeName: String, val iconDisabled: Int, val iconChecked: Int, val displayName: Int) {
    ANDROID_PAY("rbkmoney_google_pay", R.drawable.ic_gpay, R.drawable.ic_gpay,
        R.string.payment_module_payment_method_selection_android_pay_button_title),
    OTHER("Other", R.drawable.combined_shape, R.drawable.combined_shape,
        R.string.payment_module_payment_method_selection_other_methods_button_title),
    /**
     * Only CARD uses a different icon when checked; the other two entries reuse one drawable for
     * both states.
     */
    CARD("weldaza_gate", R.drawable.credit_card_material, R.drawable.credit_card_material_green,
        R.string.payment_module_state_load_photos_bank_card_title)
}
