/*
 * Runs the block only when every argument is non-null and passes them as non-null types; the
 * block's result is discarded.
 */
package ru.alrevo.common.injection

/**
 * Two  args
 */
inline fun <A, B, R> ifNotNull(a: A?, b: B?, performAction: (A, B) -> R) {
    if (a != null && b != null) performAction(a, b)
}
/**
 * Three  args
 */
inline fun <A, B, C, R> ifNotNull(a: A?, b: B?, c: C?, performAction: (A, B, C) -> R) {
    if (a != null && b != null && c != null) performAction(a, b, c)
}
