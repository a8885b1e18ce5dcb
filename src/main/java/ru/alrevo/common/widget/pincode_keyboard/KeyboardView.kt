package ru.alrevo.common.widget.pincode_keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * PIN keyboard: digits 1-9 in three rows, then 0 and the erase key. Presses go to the listener set
 * with [setKeyboardButtonClickedListener].
 */
class KeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val buttons = mutableListOf<KeyboardButtonView>()

    init {
        orientation = VERTICAL
        val rows = listOf(
            listOf(KeyboardButtonEnum.BUTTON_1, KeyboardButtonEnum.BUTTON_2, KeyboardButtonEnum.BUTTON_3),
            listOf(KeyboardButtonEnum.BUTTON_4, KeyboardButtonEnum.BUTTON_5, KeyboardButtonEnum.BUTTON_6),
            listOf(KeyboardButtonEnum.BUTTON_7, KeyboardButtonEnum.BUTTON_8, KeyboardButtonEnum.BUTTON_9),
            listOf(null, KeyboardButtonEnum.BUTTON_0, KeyboardButtonEnum.BUTTON_CLEAR)
        )
        val keyHeight = (64 * resources.displayMetrics.density).toInt()
        for (row in rows) {
            val line = LinearLayout(context).apply { orientation = HORIZONTAL }
            for (key in row) {
                val params = LayoutParams(0, keyHeight, 1f)
                if (key == null) {
                    line.addView(View(context), params)
                } else {
                    val button = KeyboardButtonView(context).apply { bind(key) }
                    buttons.add(button)
                    line.addView(button, params)
                }
            }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setKeyboardButtonClickedListener(listener: KeyboardButtonClickedListener?) {
        buttons.forEach { it.setClickedListener(listener) }
    }
}
