package ru.alrevo.personal_account.components.registration.widget.user_credential

/**
 * Told each time a credential widget checked its input.
 */
interface OnValidStateChangeListener {
    /**
     * Called after every check, also when the state did not change.
     */
    fun onValidStateChanged(isValid: Boolean)
}
