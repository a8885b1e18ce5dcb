package ru.alrevo.common.injection.views

import android.animation.LayoutTransition
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import ru.alrevo.accountComponent.R

/**
 * Shows the view, or removes it from the layout (GONE).
 */
fun View.show(show: Boolean) {
    // The view is set GONE, not INVISIBLE, so a hidden view takes no space and the layout closes
    // up around it.
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.enable(enable: Boolean) {
    isEnabled = enable
}

/**
 * Calls action with the new text after every change; returns the watcher so it can be removed.
 */
fun EditText.afterTextChanged(action: (String) -> Unit): TextWatcher {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // A null Editable reaches the action as an empty string, so the action never gets
            // null.
            action(s?.toString() ?: "")
        }
    }
    addTextChangedListener(watcher)
    return watcher
}

/**
 * Runs action when the keyboard's action key with this id (e.g. EditorInfo.IME_ACTION_SEND) is
 * pressed, or Enter where the keyboard sends no action.
 */
fun EditText.setOnImeActionListener(imeActionId: Int, action: () -> Unit) {
    // This makes the keyboard show the matching key. It replaces any imeOptions set before, flags
    // included.
    imeOptions = imeActionId
    setOnEditorActionListener { _, actionId, event ->
        if (actionId == imeActionId || (actionId == EditorInfo.IME_NULL && event?.action == KeyEvent.ACTION_DOWN)) {
            action()
            // Returning true consumes the event. Other actions fall through to the default
            // handling.
            true
        } else false
    }
}

/**
 * Marks the field invalid by the drawable at its end (the attention sign unless another is given);
 * a valid field loses the drawable.
 */
fun EditText.markInvalid(invalid: Boolean, @DrawableRes drawableRes: Int = R.drawable.ic_attention) {
    setRightDrawable(if (invalid) ContextCompat.getDrawable(context, drawableRes) else null)
}

/**
 * Puts the drawable at the end of the text (the right side, mirrored in RTL), keeping the other
 * compound drawables.
 */
fun TextView.setRightDrawable(drawable: Drawable?) {
    // Relative drawables are ordered start, top, end, bottom, and index 2 is the end slot.
    val current = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(current[0], current[1], drawable, current[3])
}

fun EditText.requestFocusAndMoveCursor() {
    requestFocus()
    // The cursor goes after the last character. A null text gives position 0.
    setSelection(text?.length ?: 0)
}

/**
 * Adds the filter to those the field already has.
 */
fun TextView.addInputFilter(filter: InputFilter) {
    // Filters already set, such as a length limit, are kept. Assigning only the new filter would
    // drop them.
    filters = filters + filter
}

/**
 * Shows the text in capitals, underlined (like a link).
 */
fun TextView.capsAndUnderline() {
    // uppercase() is locale independent, so the result is the same in every app locale. Spans of
    // the old text are lost.
    val caps = text.toString().uppercase()
    text = SpannableString(caps).apply { setSpan(UnderlineSpan(), 0, caps.length, 0) }
}

@Suppress("DEPRECATION")
fun TextView.setTextFromHtml(html: String) {
    // FROM_HTML_MODE_LEGACY gives the same line breaks as the one-argument form used below API 24.
    text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    else Html.fromHtml(html)
}

/**
 * Animates children appearing, disappearing and changing their size.
 */
fun ViewGroup.enableLayoutAnimation() {
    layoutTransition = LayoutTransition().apply {
        // CHANGING is off by default in a LayoutTransition. enableTransitionType exists only from
        // API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) enableTransitionType(LayoutTransition.CHANGING)
    }
}

/**
 * attachToRoot is false by default: the parent only supplies layout params and the caller adds the
 * view, as a RecyclerView adapter must.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * The view is laid out right to left.
 */
val View.isRtl: Boolean
    get() = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

/**
 * Function form of [isRtl].
 */
@JvmName("isRtlLayout")
fun View.isRtl(): Boolean = isRtl

/**
 * Density independent pixels of px pixels on this view's display.
 */
fun View.pxToDp(px: Int): Int = Math.round(px / resources.displayMetrics.density)

fun View.colorFrom(@ColorRes res: Int): Int = ContextCompat.getColor(context, res)

/**
 * Dimension in pixels.
 */
fun View.dimenFrom(@DimenRes res: Int): Float = resources.getDimension(res)

fun View.drawableFrom(@DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(context, res)

fun View.stringFrom(@StringRes res: Int): String = context.getString(res)
