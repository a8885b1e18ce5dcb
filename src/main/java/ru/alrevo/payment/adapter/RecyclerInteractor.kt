/*
 * Builds the selectable payment-type models from the view model's types once, at construction. A
 * click clears every check mark and then checks the first model of the clicked type.
 */
package ru.alrevo.payment.adapter

import ru.alrevo.payment.model.view_model.ActivityViewModel
import ru.alrevo.payment.model.view_model.PaymentType
import ru.alrevo.payment.model.view_model.RecyclerViewModel

class RecyclerInteractor(private val viewModel: ActivityViewModel) {

    val rvModel = arrayListOf<RecyclerViewModel>()

    init {
        createRecyclerModel()
    }

    private fun createRecyclerModel() {
        // True when ANDROID_PAY is absent, so a CARD entry starts checked; otherwise the
        // ANDROID_PAY entry does.
        val androidPaySupport = viewModel.types.contains(PaymentType.ANDROID_PAY).not()
        viewModel.types.forEach {
            when (it) {
                PaymentType.ANDROID_PAY -> rvModel.add(RecyclerViewModel(true, PaymentType.ANDROID_PAY))
                PaymentType.CARD -> rvModel.add(RecyclerViewModel(androidPaySupport, PaymentType.CARD))
                PaymentType.OTHER -> rvModel.add(RecyclerViewModel(false, PaymentType.OTHER))
            }
        }
    }

    fun typeClicked(model: RecyclerViewModel) {
        rvModel.forEach {
            it.isChecked = false
        }
        // Throws NoSuchElementException if no model has the clicked type; with duplicate types
        // only the first one is checked.
        rvModel.first { it.type == model.type }.isChecked = true
    }
}
