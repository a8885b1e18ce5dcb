package ru.alrevo.common.widget.pincode_keyboard

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import ru.alrevo.accountComponent.R

/**
 * One key of the PIN keyboard: shows its digit (or the erase sign) and reports presses to the
 * keyboard's listener, with a short fade as press feedback.
 */
class KeyboardButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var button: KeyboardButtonEnum = KeyboardButtonEnum.BUTTON_0
        private set

    private var listener: KeyboardButtonClickedListener? = null

    init {
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        setTextColor(ContextCompat.getColor(context, R.color.sdk_text_primary))
        setOnClickListener {
            listener?.onKeyboardClick(this, button, button.buttonValue)
            animate().cancel()
            alpha = PRESSED_ALPHA
            animate().alpha(1f).setDuration(FEEDBACK_MILLIS).withEndAction { listener?.onRippleAnimationEnd() }.start()
        }
    }

    fun bind(button: KeyboardButtonEnum) {
        this.button = button
        text = if (button == KeyboardButtonEnum.BUTTON_CLEAR) ERASE_SIGN else button.buttonValue.toString()
        contentDescription = if (button == KeyboardButtonEnum.BUTTON_CLEAR) "erase" else text
    }

    fun setClickedListener(listener: KeyboardButtonClickedListener?) {
        this.listener = listener
    }

    companion object {
        private const val ERASE_SIGN = "\u232B"
        private const val PRESSED_ALPHA = 0.4f
        private const val FEEDBACK_MILLIS = 150L
    }
}
