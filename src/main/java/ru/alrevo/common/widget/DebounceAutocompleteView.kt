package ru.alrevo.common.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatAutoCompleteTextView
import android.util.AttributeSet

/**
 * An auto-complete field that filters only once typing pauses for [debounceMillis], so a remote
 * search (e.g. of cities) is not asked for every key press.
 */
open class DebounceAutocompleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatAutoCompleteTextView(context, attrs) {

    var debounceMillis: Long = DEFAULT_DEBOUNCE_MILLIS

    private val handler = Handler(Looper.getMainLooper())
    private var pendingFilter: Runnable? = null

    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        pendingFilter?.let { handler.removeCallbacks(it) }
        val filter = Runnable { super.performFiltering(text, keyCode) }
        pendingFilter = filter
        handler.postDelayed(filter, debounceMillis)
    }

    override fun onDetachedFromWindow() {
        pendingFilter?.let { handler.removeCallbacks(it) }
        pendingFilter = null
        super.onDetachedFromWindow()
    }

    companion object {
        const val DEFAULT_DEBOUNCE_MILLIS = 400L
    }
}
