package ru.alrevo.personal_account.components.registration.flon_dialog

/**
 * The two name fields of the Latin-spelling dialog.
 */
enum class OriginalField {
    /**
     * Says which dialog field a text change or update refers to.
     */
    NAME,
    LAST_NAME
}
