package ru.alrevo.payment.activity.main

import ru.alrevo.payment.model.view_model.RecyclerViewModel

/**
 * Told which payment type row was tapped.
 */
interface TypesClickListener {
    /**
     * Receives the view model bound to the row that was tapped.
     */
    fun typeClick(model: RecyclerViewModel)
}
