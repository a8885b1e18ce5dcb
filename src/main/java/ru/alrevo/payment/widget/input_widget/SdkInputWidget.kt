package ru.alrevo.payment.widget.input_widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout

import ru.alrevo.accountComponent.R

/**
 * A text input of the SDK screens. Subclasses may inflate another layout in inflateViews; the
 * layout must hold the EditText with the id et_input, which bindViews looks up.
 */
open class SdkInputWidget : LinearLayout, InputWidget {

    /**
     * Set by bindViews during construction; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var editText: EditText

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
        applyAttributes(attrs)
    }

    /**
     * Inflate comes before bind, because bindViews finds et_input among the views inflateViews
     * added. Both are open and run from the constructor, before a subclass's own fields are
     * initialized.
     */
    private fun init() {
        inflateViews()
        bindViews()
    }

    /**
     * android:hint and android:inputType of the widget are passed on to its EditText.
     */
    private fun applyAttributes(attrs: AttributeSet) {
        // The hint is at index 0 and inputType at index 1, in the order the attributes are
        // requested.
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType))
        array.getText(0)?.let { editText.hint = it }
        // Replaced only when it is set in XML, so otherwise the layout's own inputType stays.
        if (array.hasValue(1)) editText.inputType = array.getInt(1, editText.inputType)
        array.recycle()
    }

    open fun inflateViews() {
        orientation = LinearLayout.VERTICAL
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.sdk_edittext, this, true)
    }

    open fun bindViews() {
        editText = findViewById(R.id.et_input)
    }

    override val text: String
        get() = editText.text.toString()
}
