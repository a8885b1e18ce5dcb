package ru.alrevo.personal_account.components.registration.widget

/**
 * Something that puts back what the user entered earlier (kept in preferences).
 */
interface Restorable {
    /**
     * Needs the widget's views ready, because it writes the saved values into them.
     */
    fun restore()
}
