package ru.alrevo.common.preference

/**
 * Turns stored values into text and back.
 */
interface EntityConverter {
    /**
     * T is erased at runtime, so fromString needs clazz to know what to build.
     */
    fun <T> toString(entity: T): String
    fun <T> fromString(string: String, clazz: Class<T>): T?
}
