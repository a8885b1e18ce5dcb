package ru.alrevo.common.widget.circle_progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import ru.alrevo.accountComponent.R

/**
 * Row of circles showing how many digits of a PIN are entered: the first [activate] circles are
 * filled, the others outlined.
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val size = DEFAULT_SIZE
    private var active = 0

    private val density = resources.displayMetrics.density
    private val radius = 7 * density
    private val gap = 16 * density
    private val stroke = 1.5f * density

    private val filled = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.sdk_primary)
    }
    private val outlined = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = ContextCompat.getColor(context, R.color.sdk_text_secondary_disabled)
    }

    /**
     * Number of circles (the PIN length).
     */
    fun getSize(): Int = size

    /**
     * Fills the first count circles; count is kept within 0..size.
     */
    fun activate(count: Int) {
        active = count.coerceIn(0, size)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wanted = (size * 2 * radius + (size - 1) * gap + 2 * stroke).toInt() + paddingLeft + paddingRight
        val height = (2 * radius + 2 * stroke).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rowWidth = size * 2 * radius + (size - 1) * gap
        var cx = (width - rowWidth) / 2f + radius
        val cy = height / 2f
        for (i in 0 until size) {
            canvas.drawCircle(cx, cy, radius, if (i < active) filled else outlined)
            cx += 2 * radius + gap
        }
    }

    companion object {
        const val DEFAULT_SIZE = 4
    }
}
