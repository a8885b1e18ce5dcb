package ru.alrevo.payment.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

import ru.alrevo.accountComponent.R

/**
 * An amount field: one decimal EditText (android:hint is passed on to it) whose underline turns
 * to the error colour while the amount is marked invalid.
 */
class PaymentEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created in code rather than inflated, so callers reach the input only through this property.
     */
    val editText: EditText = EditText(context)

    init {
        orientation = VERTICAL
        // The typed array is recycled before the block returns. getText gives null when no hint is
        // set, and the field then has no hint.
        val hint = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint)).run {
            val text = getText(0)
            recycle()
            text
        }
        editText.hint = hint
        // Digits and a decimal point only. Without the signed flag, a minus sign cannot be typed.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.setSingleLine(true)
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * true shows the field as valid, false in the error colour.
     */
    fun changeState(isValid: Boolean) {
        val color = ContextCompat.getColor(context, if (isValid) R.color.sdk_primary_new else R.color.sdk_pay_worse)
        // mutate keeps the tint from spreading to other EditTexts that share the same background
        // drawable.
        editText.background?.mutate()?.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
        editText.setTextColor(color)
    }

    /**
     * Makes the field read-only: the amount is shown but can no longer be edited or focused.
     */
    fun disableInputText() {
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        editText.isCursorVisible = false
        // With no key listener, hardware keys stop editing the field too.
        editText.keyListener = null
    }
}
