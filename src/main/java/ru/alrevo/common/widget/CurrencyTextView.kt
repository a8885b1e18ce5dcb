/*
 * Renders a money amount as styled text. The Double is formatted with the locale from the injected
 * configuration, always to two fraction digits, and then split at the decimal separator so that
 * the whole part and the separator-plus-fraction get their own absolute pixel sizes. An optional
 * currency label is appended with its own size and colour. An optional polarity mode prefixes
 * positive amounts with a plus and colours the whole string. Each constructor stores the context
 * and attributes, then runs injection, attribute reading and builder setup in that order, because
 * setText needs both the locale and the builder.
 */
package ru.alrevo.common.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue

import java.text.NumberFormat
import java.util.Locale

import javax.inject.Inject

import ru.alrevo.AppConfig
import ru.alrevo.ComponentHolder
import ru.alrevo.accountComponent.R

/**
* первая часть суммы, разделитель, вторая часть суммы и валюта счета рисуются различным размером шрифта
*/
public class CurrencyTextView : AppCompatTextView {

    /**
     * With exclusive bounds, the sign inserted at index 0 later falls outside the first-part size
     * span. It is therefore drawn at the view's base size, which setupTextView sets to the
     * first-part size.
     */
    private val flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

    private lateinit var mSpanBuilder: SpannableStringBuilder
    private var mLabelColor: Int = 0
    private lateinit var locale: Locale
    private var mFirstTextSize: Int = 0
    private var mSecondTextSize: Int = 0
    private var mLabelSize: Int = 0
    private var mShowLabel: Boolean = false
    private var mShowPolarity: Boolean = false
    private var mContext: Context
    private var mAttrs: AttributeSet? = null
    
    @Inject lateinit var config: AppConfig

    interface CurrencyLabel {
        fun getLabel(): String?
    }

    
    private fun initializeView() {
        // Injection must run first, because the locale is built from config.
        initComponent()
        getAttributes()
        setupTextView()
    }

    private fun initComponent() {
        ComponentHolder.getSdkComponent().inject(this)
        val localeApp = config.localeApp
            locale = Locale(localeApp)
    }
    
    private fun setupTextView() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mFirstTextSize.toFloat())
        mSpanBuilder = SpannableStringBuilder()
    }
    
    private fun getAttributes() {
        mContext.obtainStyledAttributes(mAttrs, R.styleable.CurrencyTextView)?.apply {
            try {
                mShowPolarity = getBoolean(R.styleable.CurrencyTextView_showPolarity, false)
                mShowLabel = getBoolean(R.styleable.CurrencyTextView_showCurrencyLabel, false)

                mFirstTextSize = getDimensionPixelSize(R.styleable.CurrencyTextView_firstTextSize, 0)
                mSecondTextSize = getDimensionPixelSize(R.styleable.CurrencyTextView_secondTextSize, 0)
                // The label size defaults to the first-part size when the attribute is not set.
                mLabelSize = getDimensionPixelSize(R.styleable.CurrencyTextView_labelSize, mFirstTextSize)

                // The label colour defaults to the view's current default text colour.
                mLabelColor = getColor(R.styleable.CurrencyTextView_labelColor, textColors.defaultColor)
            }
            finally {
                recycle()
            }
        }
    }

    fun setText(textToDisplay: Double, curr: CurrencyLabel) {
        val finalString = currencyFormat(textToDisplay)
        val label = curr.getLabel()
        // The last '.' or ',' is taken as the decimal separator, so grouping marks before it stay
        // in the first part. For "12,345.60", delPos is 6, which gives "12,345" and ".60". With no
        // separator, the whole string is the first part and the second part is empty.
        var delPos = finalString.lastIndexOfAny(charArrayOf('.', ','))
        if (delPos == -1) {
            delPos = finalString.length
        }
        val part1 = finalString.substring(0, delPos)
        val part2 = finalString.substring(delPos, finalString.length)
        clearAll(mSpanBuilder)
        mSpanBuilder.append(part1)
        mSpanBuilder.setSpan(AbsoluteSizeSpan(mFirstTextSize), 0, delPos, flag)
        mSpanBuilder.append(part2)
        mSpanBuilder.setSpan(AbsoluteSizeSpan(mSecondTextSize), delPos, finalString.length, flag)
        if (mShowLabel) {
            mSpanBuilder.append(" $label")
            // The label spans start at the end of the formatted number, so they cover the leading
            // space and the label.
            mSpanBuilder.setSpan(AbsoluteSizeSpan(mLabelSize), finalString.length, mSpanBuilder.length, flag)
            mSpanBuilder.setSpan(ForegroundColorSpan(mLabelColor), finalString.length, mSpanBuilder.length, flag)
        }
        if (mShowPolarity) {
            val (operator: String, color: Int) = when {
                // Negative amounts get no extra operator because the formatter already emits the
                // minus sign. Zero gets no sign at all.
                textToDisplay < 0 ->
                    "" to resources.getColor(R.color.sdk_text_payment_error)
                textToDisplay > 0 ->
                    "+" to resources.getColor(R.color.sdk_primary_new)
                else -> 
                    "" to resources.getColor(R.color.sdk_primary)
            }
            mSpanBuilder.insert(0, operator)
            // The polarity colour covers the whole text, the label included.
            mSpanBuilder.setSpan(ForegroundColorSpan(color), 0, mSpanBuilder.length, flag)
        }
        setText(mSpanBuilder)
    }

    private fun currencyFormat(price: Double): String {
        // Fixing both fraction limits at 2 means 5 becomes "5.00" in a dot-decimal locale. The
        // split in setText therefore normally finds the decimal separator.
        var formatter: NumberFormat = NumberFormat.getNumberInstance(locale)
        formatter.maximumFractionDigits = 2
        formatter.minimumFractionDigits = 2
        return formatter.format(price)
    }
        
    private fun clearAll(builder: SpannableStringBuilder) {
        builder.clear()
        builder.clearSpans()
    }

    constructor(context: Context) : super(context) {
        mContext = context
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        mAttrs = attrs
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = context
        mAttrs = attrs
        initializeView()
    }
}
