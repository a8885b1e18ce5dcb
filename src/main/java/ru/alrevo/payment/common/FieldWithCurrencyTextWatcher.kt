package ru.alrevo.payment.common

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ReplacementSpan

/**
 * Shows the currency label after the amount typed into a field, e.g. "100" reads "100 USD". The
 * label is drawn by a span on the last character, so the field's text stays the bare amount.
 * A new label shows from the next change of the text.
 */
class FieldWithCurrencyTextWatcher : TextWatcher {

    private var label: String = ""

    fun setLabel(label: String) {
        this.label = label
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Old spans are removed first so that only one label ever shows. Changing spans changes no
        // characters, so this does not call the watcher again.
        s.getSpans(0, s.length, CurrencySuffixSpan::class.java).forEach { s.removeSpan(it) }
        if (s.isNotEmpty() && label.isNotEmpty()) {
            // The span sits on the last character so that the label follows the amount; clearing
            // the field leaves no label.
            s.setSpan(CurrencySuffixSpan(" $label"), s.length - 1, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Draws the covered character as it is, then the suffix in a lighter shade of the text colour.
     */
    private class CurrencySuffixSpan(private val suffix: String) : ReplacementSpan() {

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            // Filling the metrics keeps the line height of the font; without it the replaced
            // character can collapse the line.
            fm?.let { paint.getFontMetricsInt(it) }
            // The width covers the character and the label, rounded up so that the label's last
            // pixels are not clipped.
            return Math.ceil((paint.measureText(text, start, end) + paint.measureText(suffix)).toDouble()).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
                          top: Int, y: Int, bottom: Int, paint: Paint) {
            canvas.drawText(text, start, end, x, y.toFloat(), paint)
            val textWidth = paint.measureText(text, start, end)
            val alpha = paint.alpha
            // The paint is shared with the rest of the text, so its alpha is restored after the
            // label is drawn.
            paint.alpha = alpha / 2
            canvas.drawText(suffix, x + textWidth, y.toFloat(), paint)
            paint.alpha = alpha
        }
    }
}
