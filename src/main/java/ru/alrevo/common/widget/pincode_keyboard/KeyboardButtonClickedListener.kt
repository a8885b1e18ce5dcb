package ru.alrevo.common.widget.pincode_keyboard

/**
 * Gets the presses of the PIN keyboard's keys.
 */
interface KeyboardButtonClickedListener {
    /**
     * A key was pressed; value is its digit (the key's buttonValue).
     */
    fun onKeyboardClick(view: KeyboardButtonView, buttonCode: KeyboardButtonEnum, value: Any)

    /**
     * The press feedback of the key has finished.
     */
    fun onRippleAnimationEnd()
}
