package ru.alrevo.common

/**
 * Gets the back press first; returns true when it consumed it.
 */
interface OnBackPressHandler {
    /**
     * false lets the back press go on to the default handling.
     */
    fun onBackPressed(): Boolean
}
