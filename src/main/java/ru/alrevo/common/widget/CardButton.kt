/*
 * Builds a card-styled button by inflating a layout into this frame and routing clicks, text and
 * enabled state to the inflated cardView and textView. Construction reads the styled attributes
 * once, stores colour resource ids and a text size, and then paints the enabled look. setEnabled
 * later switches between the enabled and disabled ids, changing the card background and the text
 * colour together. A subclass can supply another layout through getLayout if that layout still
 * provides cardView and textView.
 */
package ru.alrevo.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.v4.widget.TextViewCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.sdk_v_button.view.*

import ru.alrevo.accountComponent.R
import ru.alrevo.common.injection.views.colorFrom
import ru.alrevo.common.injection.views.dimenFrom
import ru.alrevo.common.injection.views.drawableFrom
import ru.alrevo.common.injection.views.pxToDp

open class CardButton : FrameLayout {
    
    /**
     * Holds the card's original background, captured on the first disable so that enabling can put
     * it back.
     */
    private var backgroundCard: Drawable? = null
    /**
     * These colour fields hold resource ids, not resolved colours. They are resolved through
     * colorFrom each time the button is painted.
     */
    private var bgColor: Int = 0
    private var bgColorDisabled: Int = 0
    private var textColor: Int = 0
    private var textColorDisabled: Int = 0
    /**
     * Holds the pixel size from the textS attribute, or UNDEFINED when the attribute is absent,
     * which selects uniform auto-sizing instead.
     */
    private var tvTextSize: Int = UNDEFINED

    constructor(context: Context) : super(context) {
        initDefault(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initDefault(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initDefault(context, attrs)
    }

    /**
     * Clicks go to the inflated card rather than to this frame, so the card's own touch feedback
     * and enabled flag apply.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        cardView.setOnClickListener(l)
    }

    private fun initDefault(context: Context, attrs: AttributeSet?) {
        setBackgroundColor(Color.TRANSPARENT)

        // Inflation must come before the attribute block, because setText, setCardViewBackground
        // and updateTextView all use the inflated views.
        LayoutInflater.from(context).inflate(getLayout(), this, true)

        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.CardButton,
                0, 0
        )
        try {
            with(a) {
                // The text attribute is required. A missing value makes getString return null, and
                // the !! then throws during inflation.
                setText(getString(R.styleable.CardButton_text)!!.uppercase())

                bgColor = getResourceId(R.styleable.CardButton_bgColor, R.color.sdk_btn_bg_primary)
                bgColorDisabled = getResourceId(R.styleable.CardButton_bgColorDisabled, R.color.sdk_btn_bg_primary_disabled)
                textColor = getResourceId(R.styleable.CardButton_cb_textColor, R.color.sdk_text_primary)
                textColorDisabled = getResourceId(R.styleable.CardButton_textColorDisabled, R.color.sdk_text_primary_disabled)
                tvTextSize = getDimensionPixelSize(R.styleable.CardButton_textS, UNDEFINED)

                setCardViewBackground(true, bgColor)

                updateTextView()

            }
        } finally {
            a.recycle()
        }
    }

    private fun updateTextView() {
        setTextColor(textColor)
        if (tvTextSize == UNDEFINED) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        } else {
            // The pixel value from the attribute passes through pxToDp before it is assigned,
            // because the textSize property is read in scaled pixels.
            textView.textSize = pxToDp(tvTextSize).toFloat()
        }
    }

    open fun getLayout(): Int = R.layout.sdk_v_button

    private fun setCardViewBackground(enabled: Boolean, @ColorRes resId: Int) {
        // A zero id means no resource, so it falls back to the enabled background id.
        val color = if (resId == 0) bgColor else resId
        //setup new background
        if (!enabled) {
            // Only the first disable stores the background, so repeated disables never replace it
            // with the disabled drawable.
            if (backgroundCard == null) {
                backgroundCard = cardView.background
            }
            cardView.background = drawableFrom(R.drawable.bg_sdk_button_disabled)
            // SRC_IN keeps the shape of the disabled drawable and fills it with the chosen colour.
            cardView.background.setColorFilter(colorFrom(color), PorterDuff.Mode.SRC_IN)
        } else {
            //reset default
            backgroundCard?.let { drawable ->
                cardView.background = drawable
            }
            cardView.setCardBackgroundColor(colorFrom(color))
        }
    }

    private fun setTextColor(@ColorRes resId: Int) {
        val color = if (resId == 0) textColor else resId
        textView.setTextColor(colorFrom(color))
    }

    override fun setEnabled(enable: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //disable elevation as well
            cardView.elevation = if (enable) dimenFrom(R.dimen.sdk_card_elevation) else 0f
        }
        cardView.isEnabled = enable
        // For example, setEnabled(false) sets the elevation to 0, stores the card background,
        // shows the disabled drawable tinted with bgColorDisabled and paints the text with
        // textColorDisabled. setEnabled(true) restores each of these.
        setCardViewBackground(enable, if (enable) bgColor else bgColorDisabled)
        setTextColor(if (enable) textColor else textColorDisabled)
    }

    fun setText(text: String) {
        // Upper-cases every text, including the text from the attributes, which was already
        // upper-cased.
        textView.text = text.uppercase()
    }

    private fun setDrawableColor(drawable: Drawable?, @ColorInt color: Int) {
        drawable ?: return
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        } else {
            drawable.setTint(color)
        }
    }

    companion object {
        const val UNDEFINED = -1
    }
}
