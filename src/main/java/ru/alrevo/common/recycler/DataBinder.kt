package ru.alrevo.common.recycler

/**
 * Shows the data it is given (a list row, a card).
 */
interface DataBinder<D> {
    fun bindData(data: D)
}
