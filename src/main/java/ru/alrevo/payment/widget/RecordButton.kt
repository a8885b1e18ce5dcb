package ru.alrevo.payment.widget

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

/**
 * The shutter button of the photo screens. A click is passed to recordButtonListener; while the
 * listener is null (a picture is being taken) clicks are ignored.
 */
class RecordButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.support.v7.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    var recordButtonListener: RecordButtonListener? = null

    init {
        // The listener is read on each click, so setting it to null drops clicks without removing
        // this click listener.
        setOnClickListener { recordButtonListener?.onRecordButtonClicked() }
    }

    interface RecordButtonListener {
        fun onRecordButtonClicked()
    }
}
