package ru.alrevo.personal_account.components.authorization.pin_finger

import ru.alrevo.common.mvpir.LifeCyclePresenter
import ru.alrevo.common.widget.pincode_keyboard.KeyboardButtonClickedListener

/**
 * Presenter of the pin screen; it takes the key presses of the pin keyboard itself.
 */
interface IPincodePresenter : LifeCyclePresenter<IPincodeView>, KeyboardButtonClickedListener {
    /**
     * The button under the keyboard: resets the pin when logging in with it, skips setting one up
     * otherwise.
     */
    fun onBackOrSkipButtonClick()
}
