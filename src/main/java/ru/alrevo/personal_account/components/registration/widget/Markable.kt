package ru.alrevo.personal_account.components.registration.widget

/**
 * Something that can flag its field named by key (a form field name, e.g. "mobile_phone") as
 * invalid, e.g. when the server rejected that value.
 */
interface Markable {
    /**
     * The key is the server's form field name, not a view id.
     */
    fun markInvalidByKey(key: String)
}
