/*
 * Turns a plain string into a spannable that carries a text size and, if given, a text color over
 * its whole length.
 */
package ru.alrevo.common.transformer.text

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import ru.alrevo.common.transformer.Transformer

internal class TextTransformer(private val text: String,
                               private val size: Int,
                               private val color: Int? = null
) : Transformer<Spannable> {

    /**
     * Created once per instance, so repeated transform calls add spans to and return this same
     * object.
     */
    private val spannable = SpannableString(text)

    override fun transform(): Spannable {
        // The true flag makes size count in density-independent pixels, not raw pixels.
        spannable.setSpan(AbsoluteSizeSpan(size, true), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The color span is added only when a color was passed.
        color?.let { spannable.setSpan(ForegroundColorSpan(it), 0, text.length, 0) }
        return spannable
    }
}
