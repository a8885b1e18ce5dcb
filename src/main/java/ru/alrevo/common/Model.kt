package ru.alrevo.common

/**
 * A value of a form field or form; empty means nothing was entered yet.
 */
interface Model {
    /**
     * True while nothing has been entered.
     */
    fun isEmpty(): Boolean
}
