package ru.alrevo.common.utils

/**
 * Text of any value for logs, requests and fields: null gives "", a Throwable its class and
 * message, anything else its toString().
 */
fun stringOf(value: Any?): String = when (value) {
    null -> ""
    is String -> value
    is Throwable -> value.toString()
    else -> value.toString()
}

/**
 * Receiver form of [stringOf].
 */
@JvmName("stringOfReceiver")
fun Any?.stringOf(): String = stringOf(this)

/**
 * Boolean value of a stored or passed parameter: a Boolean as is, a String "true" (any case) or
 * "1", a Number other than 0; anything else, null included, is false.
 */
fun booleanOf(value: Any?): Boolean = when (value) {
    is Boolean -> value
    is String -> value.equals("true", ignoreCase = true) || value == "1"
    is Number -> value.toDouble() != 0.0
    else -> false
}

/**
 * Receiver form of [booleanOf].
 */
@JvmName("booleanOfReceiver")
fun Any?.booleanOf(): Boolean = booleanOf(this)

/**
 * Random whole number from min to max, both included.
 */
fun getRandom(min: Int, max: Int): Int {
    require(max >= min) { "max ($max) must not be less than min ($min)" }
    return min + java.util.Random().nextInt(max - min + 1)
}
