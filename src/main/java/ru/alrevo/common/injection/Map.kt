/*
 * Log and format helpers for maps that walk entries in the map's own iteration order.
 */
package ru.alrevo.common.injection

import ru.alrevo.common.log.Log

fun <K, V> Map<K, V>.print(tag: String = "Map") {
    for (entry in entries) {
        Log.d(tag, "${entry.key}=${entry.value}")
    }
    Log.d(tag, "")
}

fun <K, V> Map<K, V>.stringOf(nameOf: String = ""): String {
    // An empty map gives "" even when a name is passed.
    if (isEmpty()) return ""
    val start = if (nameOf.isEmpty()) "[ " else "$nameOf [ "
    return StringBuilder(start).apply {
        for (entry in entries) {
            append("${entry.key}=${entry.value}")
            append(", ")
        }
        // Drops the trailing ", "; for example, {1=a, 2=b} with name m gives "m [ 1=a, 2=b ]".
        delete(length - 2, length)
        append(" ]")
    }.toString()
}
