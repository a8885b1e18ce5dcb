package ru.alrevo.personal_account.common.keyboard

/**
 * Told by [KeyboardEventHandler] whether the soft keyboard takes part of the window.
 */
interface OnKeyboardVisibilityListener {
    fun onKeyboardShow()
    fun onKeyboardHidden()
}
