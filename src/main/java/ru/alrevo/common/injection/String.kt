/*
 * Small string helpers: one wraps text in an HTML font tag with the colour inserted unquoted, and
 * the other splices a string in at an index.
 */
package ru.alrevo.common.injection

fun String.coloriseByHtml(hexColor: String): String = "<font color=" + hexColor + ">" + this + "</font>"

// инсёрт нужной строчки
fun String.insertAt(position: Int, sequence: String): String {
    // Position may be 0 to length inclusive; otherwise, or with an empty sequence, the original
    // string is returned. For example, "abc".insertAt(1, "X") gives "aXc".
    if (sequence.isNotEmpty()
        &&
        position >= 0 && position <= length)
        return StringBuilder().apply { append(this@insertAt.substring(0, position)).append(sequence).append(this@insertAt.subSequence(position, this@insertAt.length)) }.toString()
    return this
}
