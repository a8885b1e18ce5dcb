/*
 * Joins the output of two TextTransformers around a delimiter into one spannable text, so each
 * part keeps its own size and color spans.
 */
package ru.alrevo.common.transformer.text

import android.text.SpannableStringBuilder
import ru.alrevo.common.transformer.Transformer

internal class SplitTextTransformer(private val first: TextTransformer,
                                    private val second: TextTransformer,
                                    private val delimiter: String,
                                    private val withSpaces: Boolean = true
) : Transformer<CharSequence> {

    override fun transform(): CharSequence {
        // For delimiter "|" with withSpaces true the parts are joined by " | "; with false, by "|"
        // alone.
        val delimiterWithSpaces = if (withSpaces) " $delimiter " else delimiter
        // first is transformed and appended before second, fixing their order in the result.
        return SpannableStringBuilder()
                .append(first.transform())
                .append(delimiterWithSpaces)
                .append(second.transform())
    }
}
