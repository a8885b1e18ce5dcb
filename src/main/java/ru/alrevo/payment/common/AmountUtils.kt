package ru.alrevo.payment.common

import android.content.res.Resources

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Removes every whitespace character, the no-break spaces of formatted amounts included:
 * "1 234,50" gives "1234,50".
 */
fun replaceSpaces(text: String): String = text.replace(Regex("[\\s\\u00A0\\u2007\\u202F]"), "")

/**
 * Both functions would compile to the same static replaceSpaces(String) in this file's class, so
 * one needs another JVM name.
 */
@JvmName("replaceSpacesOf")
fun String.replaceSpaces(): String = replaceSpaces(this)

/**
 * Formats a server amount for an input field: groups of three digits split by spaces and at most
 * two fraction digits, with the decimal separator of the app locale ("1234.5" gives "1 234.5" in
 * "en" and "1 234,5" in "ru"). A value that is not a number is returned unchanged.
 */
fun formatCurrency(amount: String, locale: String): String {
    val value = try {
        // BigDecimal accepts only '.' as the decimal point, so "1 234,50" is read as 1234.50.
        BigDecimal(replaceSpaces(amount).replace(",", "."))
    } catch (e: NumberFormatException) {
        return amount
    }
    val symbols = DecimalFormatSymbols(Locale(locale))
    // A plain space in every locale, whatever grouping sign the locale has.
    symbols.groupingSeparator = ' '
    // Trailing fraction zeros are dropped: "1234.50" gives "1 234.5", and "100.00" gives "100".
    val format = DecimalFormat("#,##0.##", symbols)
    return format.format(value)
}

/**
 * Density-independent pixels to pixels with the system display metrics.
 */
fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
