package ru.alrevo.common.transformer

/**
 * Produces a value (e.g. styled text) from what it was built with.
 */
interface Transformer<out R> {
    fun transform(): R
}
