package ru.alrevo.common

/**
 * Click on a list row carrying its data; viewType tells row kinds apart (0 when there is one kind).
 */
interface OnItemClickListener<D> {
    /**
     * The default 0 only helps Kotlin callers. Java callers always pass viewType.
     */
    fun onItemClick(data: D, viewType: Int = 0)
}
