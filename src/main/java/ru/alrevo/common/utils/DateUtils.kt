package ru.alrevo.common.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * SimpleDateFormat is costly to build and not thread safe: one formatter per pattern and locale is
 * kept per thread until [releaseDateFormatters].
 */
private val formatters = object : ThreadLocal<MutableMap<String, SimpleDateFormat>>() {
    override fun initialValue(): MutableMap<String, SimpleDateFormat> = HashMap()
}

private fun formatter(pattern: String, locale: Locale): SimpleDateFormat =
    formatters.get()!!.getOrPut("$pattern|$locale") { SimpleDateFormat(pattern, locale) }

/**
 * Re-formats a date string, e.g. "05.03.1990" from "dd.MM.yyyy" to "yyyy-MM-dd" gives
 * "1990-03-05". The text is parsed with toLocale as well; a text that does not match fromPattern is
 * returned unchanged.
 */
fun String.convertDateBetweenPatterns(fromPattern: String, toPattern: String, toLocale: Locale = Locale.getDefault()): String {
    return try {
        val date: Date = formatter(fromPattern, toLocale).parse(this) ?: return this
        formatter(toPattern, toLocale).format(date)
    } catch (e: ParseException) {
        this
    }
}

/**
 * Formats epoch milliseconds with the pattern, e.g. "dd.MM.yyyy".
 */
fun Long.convertTimeToDate(pattern: String, locale: Locale = Locale.getDefault()): String =
    formatter(pattern, locale).format(Date(this))

/**
 * Drops the formatters kept for the calling thread.
 */
fun releaseDateFormatters() {
    formatters.get()!!.clear()
}
