/*
 * Callback contract for keypad presses and for a key's ripple animation finishing.
 */
package gtt.android.apps.bali.view.widget;

public interface KeyboardButtonClickListener {
    public void onKeyboardClick(Keyboard.KeyboardButtonEnum keyboardButtonEnum);

    public void onRippleAnimationEnd();
}
